/*
 * Builds the SJGW promotion-calculation request for one goods line, using the line itself and the
 * query context of shop, terminal, channel and date. The request wraps one BillDetail holding one
 * SellDetail. Store and goods fields are copied into it, a flag code is chosen from the
 * serial-number and scale rules, and up to two SellPopDetail entries are attached for barcode and
 * member discounts already on the goods. Everything else in the calculation transfer comes from
 * CalcTransferImpl.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.beantransfer.CalcTransferImpl;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.promotionCentre.BillDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcsingleIn;
import com.calnotor.business.javaPos.struct.request.QueryGoodIn;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CalcTransferImpl_SJGW extends CalcTransferImpl {

    /**
     * ypopDzcMode decides how scale goods (escaleFlag Y) are flagged: 0 gives 1, 1 gives 4, and 2
     * gives 4 or E. Any other value keeps the flag chosen before the scale check.
     */
    @Override
    public CalcsingleIn calcsingleInBuild(Goods goods, QueryGoodIn queryGoodIn,int ypopDzcMode) {
        CalcsingleIn calcsingleIn=new CalcsingleIn();
        calcsingleIn.setCalcMode("0");
        BillDetail billDetail= new BillDetail();
        //重新设置交易时间
        if(StringUtils.isNotBlank(queryGoodIn.getDate()))
            billDetail.setSaleDate(queryGoodIn.getDate());
        else{
            // With no date in the query, the current server time is used in yyyy-MM-dd HH:mm:ss
            // form; a date that is supplied is passed through as given.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            billDetail.setSaleDate(df.format(new Date()));
        }
        billDetail.setChannel(queryGoodIn.getChannel());
        // The terminal invoice number is fixed at 1, just as originalRowNo is further down,
        // because the request carries a single line rather than a stored bill.
        billDetail.setTermInvoiceNo(1L);
        billDetail.setMarket(queryGoodIn.getShopCode());
        billDetail.setTermNo(queryGoodIn.getTerminalNo());
        billDetail.setManaUnit(queryGoodIn.getErpCode());
        List<SellDetail> sellDetails=new ArrayList<>();
        SellDetail sellDetail=new SellDetail();
        sellDetail.setRowNo(goods.getFlowId());
        sellDetail.setFlag(goods.getFlag());
        // A non-empty serial number replaces the goods' own flag with 3. For scale goods, the
        // checks below can overwrite it again.
        if(null != goods.getSGoodsSno() && goods.getSGoodsSno().length() > 0){
            //改pos对应mis的flag
            sellDetail.setFlag("3");
        }
        if("Y".equals(goods.getEscaleFlag())){
            // This is a plain if, not part of the else-if chain below, so mode 0 sets 1, and the
            // chain then finds neither 1 nor 2 and leaves it.
            if(0 == ypopDzcMode)
                sellDetail.setFlag("1");

            if(1==ypopDzcMode){
                //计价商品
                sellDetail.setFlag("4");
            }else if(2==ypopDzcMode){
                //计价商品,只有金额的码标记为E
                sellDetail.setFlag("4");
                // Example: a mode-2 scale item with EWCCodeAmount 12.5 and EWCCodeNum 0 gets flag
                // E; the same item with EWCCodeNum 0.35 keeps 4.
                if(goods.getEWCCodeAmount()>0d&&goods.getEWCCodeNum()<=0d){
                    sellDetail.setFlag("E");
                }
            }
        }
        sellDetail.setKlm(goods.getKlm());
        sellDetail.setOriginalRowNo(1);
        sellDetail.setGz(goods.getOrgCode());
        sellDetail.setMarket(queryGoodIn.getShopCode());
        // Contract takes the shop code, the same value as market.
        sellDetail.setContract(queryGoodIn.getShopCode());
        sellDetail.setItemCode(goods.getGoodsCode());
        sellDetail.setItemName(goods.getGoodsName());
        sellDetail.setBarcode(goods.getBarNo());
        sellDetail.setUnitcode(goods.getGoodsUid());
        sellDetail.setFactor(goods.getPartsNum());
        sellDetail.setBrand(goods.getBrandCode());
        sellDetail.setCategory(goods.getCategoryCode());
        sellDetail.setQty(goods.getQty());
        sellDetail.setPrice(goods.getSalePrice());
        sellDetail.setListAmount(goods.getSaleValue());
        sellDetail.setTotalDiscount(goods.getTotalDiscountValue());
        sellDetail.setSaleAmount(goods.getSaleAmount());
        sellDetail.setNojf(goods.getNojf());
        sellDetail.setManaUnit(queryGoodIn.getErpCode());
        // Counter is filled from the goods' season field and supplier from the vendor code, so the
        // receiving side sees those values under these names.
        sellDetail.setCounter(goods.getSeason());
        sellDetail.setSupplier(goods.getVenderCode());
        // Guarantees a list exists before the discount entries below are appended to it.
        if(null == sellDetail.getSellPopDetails()){
            sellDetail.setSellPopDetails(new ArrayList<>());
        }
        // The barcode-controlled entry is added when doubleCompare, called with a precision
        // argument of 2, ranks barcodeDiscount above zero, or when disZkl is positive.
        if (ManipulatePrecision.doubleCompare(goods.getBarcodeDiscount(), 0, 2) > 0 ||
                goods.getDisZkl() > 0) {// 条码管控商品
            com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail sellPopDetail=new com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail();
            sellPopDetail.setPopEventBillId("0");
            sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getBarcodeDiscount(), 6, 1));
            sellPopDetail.setPopMode("0");
            sellPopDetail.setRowNo(goods.getFlowId());
            // With disMode 2 the entry becomes rate-based: the amount set just above is reset to
            // 0, prcMode becomes 5, the barcode B group and type are used, and the rate comes from
            // disValue.
            if (goods.getDisMode() == 2) { // 激活了B促
                sellPopDetail.setDiscountAmount(0d);
                sellPopDetail.setPrcMode("5");
                sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discB);
                sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_barcodeB);
                sellPopDetail.setDiscountRate(ManipulatePrecision.doubleConvert(goods.getDisValue()));
                sellPopDetail.setPopDescribe("[条码折扣]");
            }
            // A non-blank fdmode sets the barcode B group whatever disMode is, and records both
            // values in the memo, for example fdmode:1,fdzkfd:0.9.
            if (StringUtils.isNotBlank(goods.getFdmode())) {
                sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discB);
                sellPopDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getVipfdzkfd());
            }
            sellDetail.getSellPopDetails().add(sellPopDetail);
        }
       // The member discount gets its own entry, checked separately from the barcode one, so a
       // line can carry both. It uses prcMode 6 and the barcode A group and type, and it sets no
       // discount rate.
       if (goods.getCustomDiscountValue() > 0) {//会员折扣
            com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail sellPopDetail=new com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail();
            sellPopDetail.setPopEventBillId("0");
            sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getCustomDiscountValue(), 6, 1));
           sellPopDetail.setPopMode("0");
           sellPopDetail.setPrcMode("6");
           sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discA);
           sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_barcodeA);
           sellPopDetail.setPopDescribe("[会员折扣]");
           sellPopDetail.setRowNo(goods.getFlowId());
           sellDetail.getSellPopDetails().add(sellPopDetail);
        }

        // Exactly one SellDetail is added, so the request always describes a single item.
        sellDetails.add(sellDetail);
        billDetail.setSellDetails(sellDetails);
        calcsingleIn.setBillDetail(billDetail);
        return calcsingleIn;
    }
}
