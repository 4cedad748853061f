package com.calnotor.business.javaPos.commonkit;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Gift;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.promotionCentre.response.ConfirmAffirmreturnOut;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.util.UniqueID;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class PosLogicCompomentImpl implements PosLogicCompoment {
    private static final Logger log = LoggerFactory.getLogger(PosLogicCompomentImpl.class);

    @Autowired
    public RedisUtil redisUtil;


    @Autowired
    public GoodsTransfer goodsTransfer;

    /**
     * @Description // 退货核准后处理赠品：按选择的赠品数量拆分或整行保留，未退回赠品的金额生成扣回付款
     * //扣回金额大于可退金额则不能退
     **/
    @Override
    public CacheModel calcOrderAfterCheckReturnMode1(CacheModel cacheModel,
                                                     List<Gift> choiceGifts,
                                                     String autoBackPayCode,
                                                     String giftMode,
                                                     String thMode
    ) {
        //赠品处理模式 空时默认0；0-未退回赠品的金额计入扣回金额
        if (null == giftMode || giftMode.length() == 0) giftMode = "0";

        //检查选择的赠品数量是否大于原单数量
        if (null != choiceGifts && choiceGifts.size() > 0) {
            // This first pass validates every choice before anything is changed. A single choice
            // above the original quantity rejects the whole request with the model untouched. A
            // choice whose guid is not on the original order passes the check without error.
            String guid;
            double qty;
            for (int i = 0; i < choiceGifts.size(); i++) {
                guid = choiceGifts.get(i).getGuid();
                qty = choiceGifts.get(i).getQty();
                for (int j = 0; j < cacheModel.getRefundGiftList().size(); j++) {
                    Goods oldsg = cacheModel.getRefundGiftList().get(j);
                    // The guid of each choice must not be null, because equals is called on it.
                    if (guid.equals(oldsg.getGuid())) {
                        if (qty > oldsg.getQty()) {
                            cacheModel.setCalcResult(-1);
                            cacheModel.setErrMsg("赠品选择数量大于原单数量，请重新选择");
                            return cacheModel;
                        }
                        break;
                    }
                }
            }
        }

        Goods newsg;
        Goods oldsg;
        String guid;
        double qty;
        double zpkhAmount = 0d;
        boolean isAllRefund = true;
        if (null != cacheModel.getRefundGiftList() && cacheModel.getRefundGiftList().size() > 0) {
            for (int i = 0; i < cacheModel.getRefundGiftList().size(); i++) {
                boolean isHaveChoice = false;
                if (null != choiceGifts && choiceGifts.size() > 0) {
                    for (int j = 0; j < choiceGifts.size(); j++) {
                        guid = choiceGifts.get(j).getGuid();
                        qty = choiceGifts.get(j).getQty();
                        oldsg = cacheModel.getRefundGiftList().get(i);
                        log.info("原商品==>{}",JSONObject.toJSONString(oldsg));
                        if (guid.equals(oldsg.getGuid())) {
                            if (qty < oldsg.getQty()) {
                                if (isAllRefund) isAllRefund = false;
                                //部分退赠品 需要复制一个新的Goods
                                //拆单后对应促销不记录
                                if(null!=oldsg.getPopDetails()&&oldsg.getPopDetails().size()>0)
                                    oldsg.setPopDetails(new ArrayList<>());
                                // The clone is taken after the promotion details are cleared, so
                                // neither the returned row nor the kept row carries the promotions
                                // of the split line.
                                newsg = (Goods) oldsg.clone();
                                double oldqty=oldsg.getQty();
                                //赠品未退回的数量
                                newsg.setQty(ManipulatePrecision.sub(oldsg.getQty(), qty));
                                newsg.setIsNoBackGift(true);
                                oldsg.setQty(qty);
                                log.info("原数量==>{},选择数量==>{},最新数量==>{}",oldqty,qty,newsg.getQty());
                                // Each amount is prorated by quantity and rounded to two places.
                                // For example, a sale value of 30.00 over 3 units with 1 unit
                                // returned gives 30.00 / 3 * 1 = 10.00 on the returned row.
                                oldsg.setSaleValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(oldsg.getSaleValue(),oldqty),qty), 2,1));
                                oldsg.setCustomDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(oldsg.getCustomDiscountValue(),oldqty),qty), 2,1));
                                oldsg.setMealDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(oldsg.getMealDiscountValue(),oldqty),qty), 2,1));
                                oldsg.setAdjustDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(oldsg.getAdjustDiscountValue(),oldqty),qty), 2,1));
                                oldsg.setCouponValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(oldsg.getCouponValue(),oldqty),qty), 2,1));
                                oldsg.setPayDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(oldsg.getPayDiscountValue(),oldqty),qty), 2,1));
                                oldsg.setPopDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(oldsg.getPopDiscountValue(),oldqty),qty), 2,1));
                                // The total discount is recomputed from the prorated components of
                                // this row and then prorated again. It must run after the
                                // component setters above, or it would use the full-row discounts.
                                oldsg.setTotalDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(CountZZK.getZZK(oldsg),oldqty),qty), 2,1));
                                oldsg.setSaleAmount(oldsg.getSaleValue() - oldsg.getTotalDiscountValue());

                                // The unreturned row is prorated the same way from the original
                                // quantity, so 3 units with 1 returned leave 2 units and 30.00 / 3
                                // * 2 = 20.00. Because each side is rounded separately, the two
                                // rows may not add back exactly to the original.
                                newsg.setSaleValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(newsg.getSaleValue(),oldqty),newsg.getQty()), 2,1));
                                newsg.setCustomDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(newsg.getCustomDiscountValue(),oldqty),newsg.getQty()), 2,1));
                                newsg.setMealDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(newsg.getMealDiscountValue(),oldqty),newsg.getQty()), 2,1));
                                newsg.setAdjustDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(newsg.getAdjustDiscountValue(),oldqty),newsg.getQty()), 2,1));
                                newsg.setCouponValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(newsg.getCouponValue(),oldqty),newsg.getQty()), 2,1));
                                newsg.setPayDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(newsg.getPayDiscountValue(),oldqty),newsg.getQty()), 2,1));
                                newsg.setPopDiscountValue(ManipulatePrecision.doubleConvert(ManipulatePrecision.mul(ManipulatePrecision.div(newsg.getPopDiscountValue(),oldqty),newsg.getQty()), 2,1));
                                double zzk = CountZZK.getZZK(newsg);
                                log.info("newsg 总折扣==>{},getPopDiscountValue==>{}",zzk,newsg.getPopDiscountValue());
                                newsg.setTotalDiscountValue(zzk);
                                log.info("部分退货赠品总折扣==>{}",newsg.getTotalDiscountValue());
                                newsg.setSaleAmount(ManipulatePrecision.doubleConvert(newsg.getSaleValue() - newsg.getTotalDiscountValue()));
                                log.info("oldgs==>{}",JSONObject.toJSONString(oldsg));
                                log.info("newsg==>{}",JSONObject.toJSONString(newsg));
                                if ("0".equals(giftMode))
                                    zpkhAmount = ManipulatePrecision.add(zpkhAmount, newsg.getSaleValue());

                                // The flow id is the goods count plus one, taken just before each
                                // add, so the ids of rows appended here stay consecutive. The
                                // returned part is appended before the kept part.
                                oldsg.setFlowId(cacheModel.getGoodsList().size() + 1);
                                // A fresh guid is given because the guid of the old gift row could
                                // otherwise match the choice list or the kept row.
                                oldsg.setGuid(UUIDUtils.buildGuid());
                                cacheModel.getGoodsList().add(oldsg);

                                newsg.setFlowId(cacheModel.getGoodsList().size() + 1);
                                newsg.setGuid(UUIDUtils.buildGuid());
                                cacheModel.getGoodsList().add(newsg);
                            } else {
                                //整行退货
                                newsg = (Goods) oldsg.clone();
                                if(null!=oldsg.getPopDetails()&&oldsg.getPopDetails().size()>0){
                                    newsg.setPopDetails(new ArrayList<>());
                                    for(PopDetail p:oldsg.getPopDetails())
                                        newsg.getPopDetails().add((PopDetail)p.clone());
                                }

                                newsg.setFlowId(cacheModel.getGoodsList().size() + 1);
                                cacheModel.getGoodsList().add(newsg);
                            }
                            isHaveChoice = true;
                            break;
                        }
                    }
                } else
                    isAllRefund = false;

                if (!isHaveChoice) {
                    //不退货该商品
                    newsg = cacheModel.getRefundGiftList().get(i).deepClone();
                    // 在cacheModel.getRefundGiftList() 中的商品没有促销的信息，而cacheModel.getGoodsList() 中的商品却有各种促销的信息
                    // 此处直接将其 放入  cacheModel.getGoodsList() ，但是重新计算时 因为没有促销信息，不会给它算上。
                    // 因此如果这些未退货的商品本身有促销信息，注意将其 设成空，否则此处没有相应地调整 相关的促销金额 ---
                    if(null!=newsg.getPopDetails())
                        newsg.setPopDetails(new ArrayList<>());
                    // In mode "0" the sale value of every unreturned gift, before discount, adds
                    // to the amount taken back from the refund.
                    if ("0".equals(giftMode)) {
                        log.info("未退赠品saleAmount：" + newsg.getSaleAmount());
                        zpkhAmount = ManipulatePrecision.add(zpkhAmount, newsg.getSaleValue());
                    }
                    newsg.setIsNoBackGift(true);
                    newsg.setFlowId(cacheModel.getGoodsList().size() + 1);
                    newsg.setGuid(UUIDUtils.buildGuid());
                    cacheModel.getGoodsList().add(newsg);
                }
            }
            // Every gift row has now been moved into the goods list, so the refund gift list is
            // emptied. Running this method again on the same model would find no gifts.
            cacheModel.getRefundGiftList().clear();
        }

        //赠品付款项移入临时付款列表
        if (null != cacheModel.getPayments() && cacheModel.getPayments().size() > 0) {
            for (int i = 0; i < cacheModel.getPayments().size(); i++) {
                Payment p = cacheModel.getPayments().get(i);
                // Gift payments with code "0666" and type "GIFT" are moved into the temporary sale
                // payments. The index is stepped back after each removal so that the next element
                // is not skipped.
                if ("0666".equals(p.getPayCode())
                        && "GIFT".equals(p.getPayType())) {
                    //原来的支付方式未退款项临时存放
                    cacheModel.getTempSalePayments().add((Payment) p.clone());
                    //删除支付项
                    cacheModel.getPayments().remove(p);
                    i--;
                }
            }
        }

        // A take-back payment is added only when some gift value stays with the customer. With
        // giftMode other than "0" the amount stays zero and no payment is made.
        if (zpkhAmount > 0) {
            // thMode must not be null when a take-back exists, because equals is called on it
            // directly.
            if (thMode.equals("N")) {
                //不能退款
                cacheModel.setCalcResult(-1);
                cacheModel.setErrMsg("本笔订单存在扣回不允许退货");
                return cacheModel;
            }

            //不能退款金额>可退金额
            if (ManipulatePrecision.doubleCompare(zpkhAmount, cacheModel.getOrder().getRemainValue(), 2) > 0) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrMsg("赠品扣回超出退货金额不允许退货");
                return cacheModel;
            }

            //生成默认支付方式
            Payment sp = new Payment();
            sp.setPayCode(autoBackPayCode);
            sp.setPayName("赠品扣回");
            sp.setAmount(zpkhAmount);
            sp.setMoney(sp.getAmount());
            sp.setRate(1.0);
            // Flag "1" marks the refund direction. The payment is only auto-deletable and allows
            // neither change nor overage.
            sp.setFlag("1");    //退货方向
            sp.setPuid(String.valueOf(UniqueID.getUniqueID()));
            sp.setRownoId(sp.getPuid());
            sp.setIsAutoDelOnly(true);
            sp.setIsAllowCharge("N");
            sp.setIsOverage("N");
            sp.setRowno(cacheModel.getPayments().size() + 1);
            cacheModel.getPayments().add(sp);

            //重算付款
            calcPayBalance(cacheModel);
        }

        return cacheModel;
    }

    //退货核准后按促销返回结果更新商品和支付行号
    @Override
    public CacheModel calcOrderAfterAffirmReturn(CacheModel cacheModel, ConfirmAffirmreturnOut promotionOut) {
        try {
            if (null == promotionOut || null == promotionOut.getBillDetail() || null == promotionOut.getBillDetail().getSellDetails()) {
                cacheModel.setErrMsg("返回数据不合法");
                cacheModel.setCalcResult(-1);
            }
            List<SellDetail> listGoods = null;
            listGoods = promotionOut.getBillDetail().getSellDetails();
              redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
            if (null != listGoods) {
                for (int i = 0; i < listGoods.size(); i++) {
                    // 返回商品详细信息
                    SellDetail g = listGoods.get(i);
                    // The goods row at index i is updated from the sell detail at index i, so both
                    // lists are expected to be in the same order and at least as long as the
                    // returned details.
                    Goods sg = cacheModel.getGoodsList().get(i);

                    // 单商品更新
                    boolean needYpopzke = false;
                    if(StringUtils.isNotBlank(cacheModel.getOrder().getOriginIdSheetNo())){
                        // When the order has an original sheet number, the goods transfer is asked
                        // to carry the original order's discount.
                        needYpopzke = true;//有原单号时需要原单折扣
                    }
                    sg = goodsTransfer.transferGoods(g, sg, "0", cacheModel.getOrder().getSysPara().getCalcPriceType(), needYpopzke, false, true);

                    sg.setCalcMode(transSingleCalcMode(sg, cacheModel.getOrder().getCalcMarketingMode(), "0"));
                    sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                    sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                    sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                    // The real sale price spreads the non-discount amount over the quantity. The
                    // quantity must be nonzero here.
                    sg.setRealSalePrice(ManipulatePrecision.doubleConvert(sg.getSalePrice() - sg.getNoDisAmountValue() / sg.getQty()));

                }
            }

            if (null != promotionOut.getBillDetail().getSellPayments()){
                //先按促销返回的行号匹配支付项
                for(int i=0;i<cacheModel.getPayments().size();i++){
                    Payment sp = cacheModel.getPayments().get(i);
                    // Only payments whose source has 'Y' at its third character are first matched
                    // by the promotion return row number, and only while they still have no row
                    // id.
                    if(null!=sp && null!=sp.getPaymentSource() && sp.getPaymentSource().length()>=3 && sp.getPaymentSource().charAt(2)=='Y'){
                        if(promotionOut.getBillDetail().getSellPayments().size()>=sp.getPromotionRetrunRowNo() && (null==sp.getRownoId() || "".equals(sp.getRownoId()))){
                            SellPayment p = promotionOut.getBillDetail().getSellPayments().get(sp.getPromotionRetrunRowNo());
                            if(sp.getPayCode().equals(p.getPaycode()) && sp.getPromotionRetrunRowNo()==p.getRowNo()){
                                sp.setRownoId(p.getRowNoId());
                                cacheModel.getPayments().set(i,sp);
                            }
                        }
                    }
                }

                // Each promotion payment row is given to the first local payment with the same pay
                // code and type that has no row id yet. This happens only for orders with an
                // original terminal serial number. A payment that already has a row id claims only
                // its own row.
                for (int i=0;i<promotionOut.getBillDetail().getSellPayments().size();i++){
                    SellPayment p = promotionOut.getBillDetail().getSellPayments().get(i);
                    boolean isUsed = false;
                    for (int j=0;j<cacheModel.getPayments().size();j++){
                        Payment sp = cacheModel.getPayments().get(j);
                        if(StringUtils.isNotBlank(sp.getRownoId())){
                            if(sp.getRownoId().equals(p.getRowNoId())){
                                isUsed = true;
                                break;
                            }
                        }else if(sp.getPayCode().equals(p.getPaycode()) && sp.getPayType().equals(p.getPayType())
                                && (null==sp.getRownoId() || "".equals(sp.getRownoId()))
                                && StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno())){
                            sp.setRownoId(p.getRowNoId());
                            isUsed = true;
                            break;
                        }
                    }
                }
                // The same matching is repeated against the temporary sale payments that were
                // moved out when the gifts were handled.
                for (int i=0;i<promotionOut.getBillDetail().getSellPayments().size();i++){
                    SellPayment p = promotionOut.getBillDetail().getSellPayments().get(i);
                    boolean isUsed = false;
                    for (int j=0;j<cacheModel.getTempSalePayments().size();j++){
                        Payment sp = cacheModel.getTempSalePayments().get(j);
                        if(StringUtils.isNotBlank(sp.getRownoId())){
                            if(sp.getRownoId().equals(p.getRowNoId())){
                                isUsed = true;
                                break;
                            }
                        }else if(sp.getPayCode().equals(p.getPaycode()) && sp.getPayType().equals(p.getPayType())
                                && StringUtils.isNotBlank(sp.getRownoId()) && StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno())){
                            sp.setRownoId(p.getRowNoId());
                            isUsed = true;
                            break;
                        }
                    }
                }

            }

            return cacheModel;
        }catch (Exception e){
            e.printStackTrace();
            cacheModel.setErrMsg("返回数据不合法");
            cacheModel.setCalcResult(-1);
            return cacheModel;
        }

    }

    @Override
    public CacheModel calcAdjustDiscAfterOrder(CacheModel cacheModel) {
        //付款之前根据订单额度的 整单折扣信息
        String ErrMsg = "";

        double tempZzk = cacheModel.getOrder().getTempZzk();
        double tempZzr = cacheModel.getOrder().getTempZzr();

        // A whole-order rate discount is applied first, so that the rounding-off amount below is
        // capped against the amount that remains after it.
        if (ManipulatePrecision.doubleCompare(tempZzk, 0, 2) > 0) {
            cacheModel = calcOrderRebateByRate(cacheModel, cacheModel.getCurGrant().getGh(), tempZzk);

            if (-1 == cacheModel.getCalcResult()) {
                //设置失败原因
                ErrMsg += cacheModel.getErrMsg() + "|";
            }
        }

        if (ManipulatePrecision.doubleCompare(tempZzr, 0, 2) > 0) {
            //如果抹零值大于可用金额，则取最大精度可用金额
            double discountAMount = tempZzr;
            // Rounding off may not exceed the amount still unpaid, which is ought pay minus
            // existing pay. When it would, the unpaid amount is passed through getDetailOverFlow
            // with mode "B".
            if (discountAMount > cacheModel.getOrder().getOughtPay() - cacheModel.getOrder().getExistPay()) {
                discountAMount = ManipulatePrecision.getDetailOverFlow(cacheModel.getOrder().getOughtPay() - cacheModel.getOrder().getExistPay(), "B");
            }

            cacheModel = calcOrderRebateByAmount(cacheModel, cacheModel.getCurGrant().getGh(), discountAMount);
            if (-1 == cacheModel.getCalcResult()) {
                //设置失败原因
                ErrMsg += cacheModel.getErrMsg() + "|";
            }
        }

        // The result is always reset to success. Failures from either step show up only as
        // messages in ErrMsg, each followed by "|".
        cacheModel.setCalcResult(0);
        cacheModel.setErrMsg(ErrMsg);
        return cacheModel;
    }

}
