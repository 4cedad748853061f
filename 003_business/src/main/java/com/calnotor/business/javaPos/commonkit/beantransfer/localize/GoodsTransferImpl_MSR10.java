/*
 * Converts one POS goods line plus its order into a SellDetail row for the promotion centre, and
 * rewrites a few fields on the goods itself along the way. The row's flag and popTag come from a
 * chain of checks in which each later match overwrites earlier ones, so the order of the checks
 * sets their priority. Promotion details already on the goods and its coupon uses are converted
 * through the inherited popdetailTransfer and couponTransfer helpers. Manual discounts that are
 * not covered by promotions become synthetic SellPopDetail rows. When adjust discounts are being
 * removed, the order-level discounts are folded back into the amounts instead.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransferImpl;
import com.calnotor.business.javaPos.struct.CouponUse;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail;
import com.calnotor.business.util.DataExchageUtils;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Localized override of the generic goods transfer. It adds no state of its own and relies on the
 * converters inherited from GoodsTransferImpl.
 */
public class GoodsTransferImpl_MSR10 extends GoodsTransferImpl
{
    private static final Logger log = LoggerFactory.getLogger(GoodsTransferImpl_MSR10.class);

    /**
     * isRemoveAdjustDisc drops grant-goods promotion rows and folds order discounts back into the
     * amounts. isNewCalcId changes how recalculation fields and electronic-scale quantities are
     * filled. isNeedPopDetail, together with isNewCalcId, decides whether non-barcode promotion
     * rows are kept.
     */
    @Override
    public SellDetail transferSellDetail(Goods goods,Order order,boolean isRemoveAdjustDisc,boolean isNewCalcId,boolean isNeedPopDetail, boolean isPrecision) {
        log.info("transferSellDetail  goods==>{}", JSONObject.toJSONString(goods));
        // Replaces the goods' temporary promotion list with an empty one, so nothing left from an
        // earlier pass carries into this conversion.
        goods.setTempPopDetails(new ArrayList());
        SellDetail sellDetail = new SellDetail();
        sellDetail.setRowNo(goods.getFlowId());
        // The goods flag is only a starting value; almost every block below may overwrite it.
        sellDetail.setFlag(goods.getFlag());
        log.info(">>>>>>>>>>sellDetail.getFlag1==>{}",sellDetail.getFlag());
        if(StringUtils.isNotBlank(goods.getSGoodsSno()))
        {
            // A non-blank sub-goods serial marks the line with flag "3", and the later checks may
            // still override it.
            sellDetail.setFlag("3");//有主商品
        }
        sellDetail.setKlm(goods.getGoodsStatus());
        sellDetail.setOriginalBillNo(order.getOriginSeqNo());
        if(goods.getOriginalFlowId() != null)
            sellDetail.setOriginalRowNo(goods.getOriginalFlowId());
        sellDetail.setGz(goods.getOrgCode());
        sellDetail.setMarket(order.getShopCode());
        sellDetail.setContract(goods.getContractCode());
        sellDetail.setItemCode(goods.getGoodsCode());
        sellDetail.setItemName(goods.getGoodsName());
        sellDetail.setBarcode(goods.getBarNo());
        sellDetail.setUnitcode(goods.getGoodsUid());
        sellDetail.setFactor(goods.getPartsNum());
        sellDetail.setBrand(goods.getBrandCode());
        sellDetail.setCategory(goods.getCategoryCode());//类别
        sellDetail.setQty(goods.getQty());
        sellDetail.setPrice(goods.getSalePrice());
        sellDetail.setListAmount(goods.getSaleValue());
        sellDetail.setTotalDiscount(goods.getTotalDiscountValue());
        sellDetail.setSaleAmount(goods.getSaleAmount());
        sellDetail.setNojf(goods.getNojf());
        sellDetail.setManaUnit(order.getErpCode());
        sellDetail.setCounter(goods.getSeason());
        sellDetail.setSupplier(goods.getVenderCode());
        sellDetail.setQtyrecalc(goods.getQtyrecalc());//重算不含购满量
        // Under the new calculation id these two fields are not copied here; the electronic-scale
        // branch may fill the amount itself.
        if(!isNewCalcId) {
            sellDetail.setQtyrecalcAmount(goods.getQtyrecalcAmount());//重算不含购满金额
            sellDetail.setQtyrecalcEvtid(goods.getQtyrecalcEvtid());
        }
        // The popTag checks below run in sequence and the last match wins. For example, an order
        // with a staff card and group buy ends with "G", and a discountFlag of "0" or "1"
        // overrides all of them.
        if (goods.getIsNoBackGift()) {
            sellDetail.setPopTag("Y");
            sellDetail.setFlag("0");//无返
        }
        if (StringUtils.isNotBlank(order.getStaffCardNo())) {
            sellDetail.setPopTag("S");//员工购物
        }
        if("32".equals(goods.getGoodsType()))
        {
            sellDetail.setPopTag("M");
        }
        if (order.getHasGroupBuy()) {
            sellDetail.setPopTag("G");
            sellDetail.setFlag("Z");
        }
        if ("YS1".equals(order.getOrderType())) {//预售订单
            sellDetail.setPopTag("PRESALE");
        }
        if (StringUtils.isNotBlank(goods.getDiscountFlag()) && ("0".equals(goods.getDiscountFlag()) || "1".equals(goods.getDiscountFlag()))) {
            sellDetail.setPopTag(goods.getDiscountFlag());
        }
        if(SellType.NOPOP(order.getOrderType()))
        {
            sellDetail.setFlag("Z");//无返
        }
        //ERP不返积分
        if ("Z1".equals(order.getOrderType()) || "Z2".equals(order.getOrderType())) {
            sellDetail.setFlag("J");
        }
        if (3 == order.getPopMode()) { //ERP不返积分
            sellDetail.setFlag("J");
        }
        if (4 == order.getPopMode()) { //无返
            sellDetail.setFlag("Z");
        }
        if (null != order.getConsumersData() && "MOHO".equals(order.getConsumersData().getConsumersType())) {
            sellDetail.setFlag("Z");//无返
        }

        // Scale goods are handled by YpopDzcMode. Mode 0 gives "1", mode 1 gives "4", and modes 2
        // and 3 start at "1" and are refined by the EWC values. Any other mode leaves the flag
        // unchanged.
        if ("Y".equals(goods.getEscaleFlag())) {// 电子秤商品
            if (0 == order.getSysPara().getYpopDzcMode()) {
                sellDetail.setFlag("1");//积分+券
            }
            if (1 == order.getSysPara().getYpopDzcMode()) {
                sellDetail.setFlag("4");
            } else if (2 == order.getSysPara().getYpopDzcMode() || 3 == order.getSysPara().getYpopDzcMode()) {
                sellDetail.setFlag("1");
                //非重算商品按原来记录计算
                if (goods.getEWCCodeAmount() > 0 && goods.getEWCCodeNum() <= 0) {
                    sellDetail.setFlag("E");
                    if(isNewCalcId){
                        sellDetail.setQty(goods.getQuantityRecalc());
                        sellDetail.setSaleAmount(goods.getEWCCodeAmount());//实际售价金额
                        sellDetail.setQtyrecalc(0);
                    }
                    // A list price that compares equal to zero at two decimals overrides "E" with
                    // "Y".
                    if (ManipulatePrecision.doubleCompare(goods.getListPrice(), 0, 2) == 0) {
                        sellDetail.setFlag("Y");
                    }

                } else if (goods.getEWCCodeAmount() > 0 && goods.getEWCCodeNum() > 0) {
                    sellDetail.setFlag("5");//重算商品 积分+券
                    sellDetail.setQty(goods.getEWCCodeNum());
                    sellDetail.setListAmount(goods.getEWCCodeAmount());//标价金额
                    sellDetail.setPrice(goods.getListPrice());
                    //重算涉及到的金额
                    sellDetail.setQtyrecalcAmount(goods.getEWCCodeAmount());
                    // Only mode 3 sets isdzc. It is "P" by default and "Z" when the order's
                    // popMode is 3.
                    if (3 == order.getSysPara().getYpopDzcMode())//3，积分时标识isdzc=P
                    {
                        sellDetail.setIsdzc("P");
                        if(3 == order.getPopMode()){
                            sellDetail.setIsdzc("Z");
                        }
                        if (ManipulatePrecision.doubleCompare(goods.getListPrice(), 0, 2) > 0) {
                            if(goods.getSalePrice() > goods.getListPrice()){
                                // Example: list price 10, sale price 12 and EWC count 3 give a
                                // list amount of 30 after doubleConvert. The next line copies the
                                // same 30 into the recalculation amount.
                                sellDetail.setListAmount(ManipulatePrecision.doubleConvert(goods.getListPrice() * goods.getEWCCodeNum()));//应收
                                //重新设置不含重算的金额
                                sellDetail.setQtyrecalcAmount(sellDetail.getListAmount());//重算不含购满金额
                            }
                        }else{
                            // When the list price is not above zero, the price set at 130 falls
                            // back to the sale price.
                            sellDetail.setPrice(goods.getSalePrice());
                        }
                    }
                }
            }
        }


        // This is reapplied after the scale branch, so an order with popMode 3 reaches this point
        // with "J" even if the scale logic set another flag.
        if (order.getPopMode() == 3) {
            sellDetail.setFlag("J"); //ERP不返积分
        }

        // A goods-level popFlag overrides the flag, except when the goods' own flag is "7" or the
        // row is already marked "Z".
        if (StringUtils.isNotBlank(goods.getPopFlag())
                && !"7".equals(goods.getFlag())
                && !"Z".equals(sellDetail.getFlag())){
            sellDetail.setFlag(goods.getPopFlag());
        }

        // Runs after the popFlag override so that non-promotion order types, other than exercise
        // types, still end with "Z".
        if (SellType.NOPOP(order.getOrderType())
                && !SellType.ISEXERCISE(order.getOrderType())) {
            sellDetail.setFlag("Z");//无返
        }
        //登录方式为2时积分单独处理
        if (null != order.getConsumersData() && StringUtils.isNotBlank(order.getConsumersData().getLoginMode())) {
            if ("2".equals(order.getConsumersData().getLoginMode())) {
                sellDetail.setFlag("T");
            }
        }

        // A specified return is a back order that names an original terminal. isHaveBarcodeDisc is
        // set while copying promotion rows and later suppresses the synthetic barcode discount
        // row.
        boolean isSpecifyBack = false,isHaveBarcodeDisc=false;//是否指定退货
        if(SellType.ISBACK(order.getOrderType()) && StringUtils.isNotBlank(order.getOriginTerminalSno()))
            isSpecifyBack = true;

        // For "E" rows outside specified returns, a remaining order value above zero makes the
        // list amount the EWC amount instead of the goods sale value.
        if ("E".equals(sellDetail.getFlag()) && !isSpecifyBack && ManipulatePrecision.doubleCompare(order.getRemainValue(), 0, 2) > 0) {
            sellDetail.setListAmount(goods.getEWCCodeAmount());
        }

        // 若为手工输入精度商品，则把基本码记录下来
        if ("2".equals(goods.getGoodsType()))   // 手工精度商品
            sellDetail.setCounter(goods.getParentGoodsCode());
        //选中商品后检查是否员工购物
        log.info("goods检查是否员工购物==>{}",order.getStaffSale());
        if(order.getStaffSale()){
            if(goods.getTempZzkDiscount() == 0
                    && goods.getTempZzrDiscount() == 0
                    && goods.getTempZrDiscount() == 0
                    && goods.getTempZkDiscount() == 0
            ){
                sellDetail.setKlm("STAFF");
                goods.setKlm("STAFF");
            }else{
                goods.setKlm("");
            }
        }else{
            goods.setKlm("");
        }
        log.info(">>>>>>>>>>popFlag==>{}",goods.getPopFlag());
        log.info(">>>>>>>>>>sellDetail.getFlag==>{}",sellDetail.getFlag());

        // Outside specified returns, existing promotion rows are converted one by one. Grant-goods
        // rows are skipped when adjust discounts are removed. Barcode A/B rows are always kept and
        // flag isHaveBarcodeDisc. Other rows are dropped when isNewCalcId is set without
        // isNeedPopDetail.
        if (!isSpecifyBack) {
            if (null != goods.getPopDetailsInfo() && goods.getPopDetailsInfo().size() > 0) {
                if (null == sellDetail.getSellPopDetails())
                    sellDetail.setSellPopDetails(new ArrayList());
                for (PopDetail p : goods.getPopDetailsInfo()) {
                    if (isRemoveAdjustDisc && YPopStatusType.pop_policy_group_grant_goods.equals(p.getPopPolicyGroup())) {
                        continue;
                    }
                    if (YPopStatusType.pop_policy_group_barcode_discA.equals(p.getPopPolicyGroup())
                            || YPopStatusType.pop_policy_group_barcode_discB.equals(p.getPopPolicyGroup())) {
                        isHaveBarcodeDisc = true;
                    }else if(isNewCalcId && !isNeedPopDetail){
                        continue;
                    }
                    sellDetail.getSellPopDetails().add(popdetailTransfer.transferSellPopDetail(p, order, goods));
                }
            }
        } else if (SellType.ISBACK(order.getOrderType()) && goods.getFlag().equals("0")) {//退货，无返商品作为促销明细返回
            if (null != goods.getPopDetailsInfo() && goods.getPopDetailsInfo().size() > 0) {
                if (null == sellDetail.getSellPopDetails())
                    sellDetail.setSellPopDetails(new ArrayList());
                for (PopDetail p : goods.getPopDetailsInfo()) {
                    sellDetail.getSellPopDetails().add(popdetailTransfer.transferSellPopDetail(p, order, goods));
                }
            }
        }

        //处理优惠券使用列表
        if (null != goods.getOutCouponUses() && goods.getOutCouponUses().size() > 0) {
            if (null == sellDetail.getCouponUses())
                sellDetail.setCouponUses(new ArrayList());
            for (CouponUse p : goods.getOutCouponUses()) {
                sellDetail.getCouponUses().add(couponTransfer.transferSellCouponUse(p));
            }
        }

        //促销/折扣金额
        if (ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getPopDiscountValue(), 2, 1) > 0) {
            if (null == sellDetail.getSellPopDetails())
                sellDetail.setSellPopDetails(new ArrayList());

            // Synthetic rows are built for sales, and for returns whose original sheet number is
            // null or empty.
            if ((SellType.ISSALE(order.getOrderType()) || null == order.getOriginIdSheetNo() || order.getOriginIdSheetNo().equals(""))) { //购物小票或退货小票没有指定原票则计算

                // When adjust discounts are kept, the order-level percentage and amount discounts
                // each become their own grant-order row.
                if (!isRemoveAdjustDisc) {
                    //整单百分比折扣
                    if (ManipulatePrecision.doubleCompare(goods.getTempZzkDiscount(), 0, 2) > 0) {
                        SellPopDetail sellPopDetail = new SellPopDetail();
                        sellPopDetail.setPopEventBillId("0");
                        sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZzkDiscount(), 6, 1));
                        sellPopDetail.setPopMode("0");
                        sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_order);
                        // The description joins the configured rate text with the order's temp
                        // rate, wrapped in brackets and followed by "%".
                        sellPopDetail.setPopDescribe("[" + order.getSysPara().getZpRateDes() + order.getTempZzk() + "%]");
                        sellPopDetail.setPopMemo("PRE:0");
                        // When fdmode is set, the memo is replaced by the fdmode details instead
                        // of "PRE:0". The same rule applies to the rows below.
                        if (StringUtils.isNotBlank(goods.getFdmode())) {
                            sellPopDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getFdzkfd());
                        }
                        sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_order);
                        sellPopDetail.setRowNo(goods.getFlowId());
                        sellDetail.getSellPopDetails().add(sellPopDetail);
                    }
                    //整单金额折扣
                    if (ManipulatePrecision.doubleCompare(goods.getTempZzrDiscount(), 0, 2) > 0) {
                        SellPopDetail sellPopDetail = new SellPopDetail();
                        sellPopDetail.setPopEventBillId("0");
                        sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZzrDiscount(), 6, 1));
                        sellPopDetail.setPopMode("0");
                        sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_order);
                        sellPopDetail.setPopDescribe("[" + order.getSysPara().getZpAmountDes() + "]");
                        sellPopDetail.setPopMemo("PRE:0");
                        if (StringUtils.isNotBlank(goods.getFdmode())) {
                            sellPopDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getFdzkfd());
                        }
                        sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_order);
                        sellPopDetail.setRowNo(goods.getFlowId());
                        sellDetail.getSellPopDetails().add(sellPopDetail);
                    }
                } else {
                    // Removing adjust discounts folds the order discounts back into the line.
                    // Example: a total discount of 10, zzk 2 and zzr 1 give 7, and a sale amount
                    // of 90 becomes 93.
                    String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
                    sellDetail.setTotalDiscount(ManipulatePrecision.getDetailOverFlow(sellDetail.getTotalDiscount() - goods.getTempZzkDiscount() - goods.getTempZzrDiscount(), precisionMode));
                    sellDetail.setSaleAmount(ManipulatePrecision.getDetailOverFlow(sellDetail.getSaleAmount() + goods.getTempZzkDiscount() + goods.getTempZzrDiscount(), goods.getPrcutMode()));
                    // Unless the order discount sequence is "2", the temp order discounts are
                    // zeroed first. The recomputed adjust discount is then the goods percentage,
                    // goods amount, barcode and fixed discounts only.
                    if (!"2".equals(order.getSysPara().getOrderDiscSeq())) {
                        goods.setTempZzkDiscount(0.0);
                        goods.setTempZzrDiscount(0.0);
                        double adjustDiscount = ManipulatePrecision.getDetailOverFlow(goods.getTempZkDiscount() + goods.getTempZrDiscount() + goods.getTempZzkDiscount() + goods.getTempZzrDiscount() + goods.getBarcodeDiscount() + goods.getFixedDiscountValue(), precisionMode);
                        goods.setAdjustDiscountValue(adjustDiscount);
                    }
                }

                //定额促销
                if (ManipulatePrecision.doubleCompare(goods.getFixedDiscountValue(), 0, 2) > 0) {
                    SellPopDetail sellPopDetail = new SellPopDetail();
                    sellPopDetail.setPopEventBillId("0");
                    sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getFixedDiscountValue(), 6, 1));
                    sellPopDetail.setPopMode("0");
                    sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
                    sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_goods);
                    sellPopDetail.setPopDescribe("[" + order.getSysPara().getDpAmountDes() + "]");
                    sellPopDetail.setPopMemo("PRE:0");
                    if (StringUtils.isNotBlank(goods.getFdmode())) {
                        sellPopDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdresult:" + goods.getFdresult() + ",popzkfd:" + goods.getPopzkfd());
                    }
                    sellPopDetail.setRowNo(goods.getFlowId());
                    sellDetail.getSellPopDetails().add(sellPopDetail);
                }
                //增加条码及断码折扣
                if (!isHaveBarcodeDisc && ManipulatePrecision.doubleCompare(goods.getBarcodeDiscount(), 0, 2) > 0) {
                    SellPopDetail sellPopDetail = new SellPopDetail();
                    sellPopDetail.setPopEventBillId("0");
                    sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getBarcodeDiscount(), 6, 1));
                    sellPopDetail.setPopMode("0");
                    sellPopDetail.setPopDescribe(order.getSysPara().getBarCodeDes());
                    sellPopDetail.setRowNo(goods.getFlowId());
                    if (goods.getDisMode() == 3) { //断码直降
                        sellPopDetail.setPrcMode("6");
                        sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discA); //断码直降
                        sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_barcodeA);
                        sellPopDetail.setPopDescribe("[" + order.getSysPara().getBarCodeDes() + "]");
                    } else if (goods.getDisMode() == 1) {   //断码折扣
                        sellPopDetail.setPrcMode("6");
                        sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discB);
                        sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_barcodeB);
                    } else if (goods.getDisMode() == 2) {   //断码直降 率
                        sellPopDetail.setDiscountAmount(0);
                        sellPopDetail.setPrcMode("5");
                        sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discB);
                        sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_barcodeB);
                        // Example: a disValue of 0.8 gives a discount rate of 0.2 after
                        // doubleConvert.
                        sellPopDetail.setDiscountRate(ManipulatePrecision.doubleConvert(1 - goods.getDisValue()));
                    }
                    // With fdmode set, the group is forced to barcode B whatever disMode chose,
                    // and the memo uses vipfdzkfd.
                    if (StringUtils.isNotBlank(goods.getFdmode())) {
                        sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discB);
                        sellPopDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getVipfdzkfd());

                    }
                    sellDetail.getSellPopDetails().add(sellPopDetail);
                }

                //商品百分比折扣
                if (ManipulatePrecision.doubleCompare(goods.getTempZkDiscount(), 0.0, 2) > 0) {
                    SellPopDetail sellPopDetail = new SellPopDetail();
                    sellPopDetail.setPopEventBillId("0");
                    sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZkDiscount(), 6, 1));
                    sellPopDetail.setPopMode("0");
                    sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
                    sellPopDetail.setPopDescribe("[" + order.getSysPara().getDpRateDes() + goods.getTempZkl() + "%]");
                    sellPopDetail.setPopMemo("PRE:0");
                    if (StringUtils.isNotBlank(goods.getFdmode())) {
                        sellPopDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getFdzkfd());
                    }
                    sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_goods);
                    sellPopDetail.setRowNo(goods.getFlowId());
                    sellDetail.getSellPopDetails().add(sellPopDetail);
                }
                //商品金额折扣
                if (ManipulatePrecision.doubleCompare(goods.getTempZrDiscount(), 0.0, 2) > 0) {
                    SellPopDetail sellPopDetail = new SellPopDetail();
                    sellPopDetail.setPopEventBillId("0");
                    sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZrDiscount(), 6, 1));
                    sellPopDetail.setPopMode("0");
                    sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
                    sellPopDetail.setPopDescribe("[" + order.getSysPara().getDpAmountDes() + "]");
                    sellPopDetail.setPopMemo("PRE:0");
                    if (StringUtils.isNotBlank(goods.getFdmode())) {
                        sellPopDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getFdzkfd());
                    }
                    sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_goods);
                    sellPopDetail.setRowNo(goods.getFlowId());
                    sellDetail.getSellPopDetails().add(sellPopDetail);
                }

                // This uses a plain comparison rather than doubleCompare, so any positive value
                // adds the row.
                if (goods.getCustomDiscountValue() > 0) { //工会折扣
                    SellPopDetail sellPopDetail = new SellPopDetail();
                    sellPopDetail.setPopEventBillId("0");
                    sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getCustomDiscountValue(), 6, 1));
                    sellPopDetail.setPopMode("0");
                    sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
                    sellPopDetail.setPopPolicyType(YPopStatusType.pop_ghcard_goods);
                    sellPopDetail.setPopMemo("PRE:0");
                    sellPopDetail.setRowNo(goods.getFlowId());
                    sellPopDetail.setPopDescribe("工会折扣");
                    sellDetail.getSellPopDetails().add(sellPopDetail);
                }

                //快餐折扣
                if (goods.getMealDiscountValue() > 0) {
                    SellPopDetail sellPopDetail = new SellPopDetail();
                    sellPopDetail.setPopEventBillId("0");
                    sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getMealDiscountValue(), 6, 1));
                    sellPopDetail.setPopMode("0");
                    sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
                    sellPopDetail.setPopMemo("PRE:1");
                    sellPopDetail.setRowNo(goods.getFlowId());
                    sellDetail.getSellPopDetails().add(sellPopDetail);
                }

                //学校折扣
                if (goods.getStudentCardDiscountValue() > 0) {
                    SellPopDetail sellPopDetail = new SellPopDetail();
                    sellPopDetail.setPopEventBillId("0");
                    sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getStudentCardDiscountValue(), 6, 1));
                    sellPopDetail.setPopMode("0");
                    sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_aeoncoupon);
                    sellPopDetail.setPopDescribe("[" + order.getSysPara().getXzkDes() + goods.getStudentCardDiscountValue() + "$]");
                    sellPopDetail.setPopMemo("PRE:1");
                    sellPopDetail.setRowNo(goods.getFlowId());
                    sellDetail.getSellPopDetails().add(sellPopDetail);
                }
            }
        }

        sellDetail.setOriginalBillNo(order.getOriginFlowNo());
        if(goods.getOriginalFlowId() != null)
            sellDetail.setOriginalRowNo(goods.getOriginalFlowId());
        // Logs the finished row as JSON before returning it; the caller receives a new object on
        // every call.
        log.info("transferSellDetail  sellDetail==>{}", JSONObject.toJSONString(sellDetail));
        return sellDetail;
    }


}
