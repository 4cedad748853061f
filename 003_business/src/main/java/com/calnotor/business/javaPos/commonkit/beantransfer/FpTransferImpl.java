/*
 * Builds a PosTransactionRequest from a cached order. It fills header fields from the order, one
 * item per goods line, request-level discounts for six promotion policy types, item-level offers
 * for other promotions, a link-point block, one tax entry and one partial payment per payment. One
 * goods loop gathers amounts into local totals, and those totals are applied to the discount,
 * link-point and tax sections afterwards. The method also writes back into the cache model: goods
 * lines failing the tax or rebate checks get a marker in wlCode, and the order's extendFt2 gets
 * the rebatable total.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.fp.PosTransactionDataLinkPointParentRequest;
import com.calnotor.business.javaPos.struct.fp.PosTransactionDiscount;
import com.calnotor.business.javaPos.struct.fp.PosTransactionItem;
import com.calnotor.business.javaPos.struct.fp.PosTransactionItemMetadata;
import com.calnotor.business.javaPos.struct.fp.PosTransactionItemOffer;
import com.calnotor.business.javaPos.struct.fp.PosTransactionPartialPayment;
import com.calnotor.business.javaPos.struct.fp.PosTransactionRequest;
import com.calnotor.business.javaPos.struct.fp.PosTransactionTaxes;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state apart from the static logger, and each call builds a fresh request.
 */
public class FpTransferImpl implements FpTransfer {
    private static final Logger log = LoggerFactory.getLogger(FpTransferImpl.class);
    /**
     * rate is used as a fraction such as 0.13. money becomes the subtotal as given, not a sum of
     * the goods lines. qrIat must be a decimal integer string, or Integer.valueOf throws
     * NumberFormatException.
     */
    @Override
    public PosTransactionRequest orderToFpOrder(CacheModel cacheModel, double rate, String qrIat, String qrUid,double money) {
        PosTransactionRequest posTransactionRequest = new PosTransactionRequest();
        // Starts as NONE and is switched to AWARDREDEEM after the goods loop, but only when some
        // line is rebatable.
        posTransactionRequest.setLinkOperationMode("NONE");
        posTransactionRequest.setClientPosId(cacheModel.getOrder().getTerminalNo());
        posTransactionRequest.setPosTransactionId(cacheModel.getOrder().getTerminalSno());
        posTransactionRequest.setClientStoreId(cacheModel.getOrder().getShopCode());
        posTransactionRequest.setSubtotalAmount(String.valueOf(money));
        posTransactionRequest.setTotalSavingAmount(String.valueOf(cacheModel.getOrder().getTotalDiscountValue()));//总折扣额金额
        // Epoch seconds; the millisecond remainder is dropped by integer division.
        posTransactionRequest.setTransactionDate(new Date().getTime()/1000);//时间戳转换
        posTransactionRequest.setCashierName(cacheModel.getCurGrant().getName());
        posTransactionRequest.setCashierId(cacheModel.getOrder().getTerminalOperator());
        posTransactionRequest.setQrIat(Integer.valueOf(qrIat));
        posTransactionRequest.setQrUid(qrUid);
        posTransactionRequest.setPosType(0);
        //应税商品销售金额累计，用于计算税额
        double taxTotal = 0.00;
        //接入积分总金额
        double joinPointTotal = 0.00;
        double ajtotal = 0.00;
        // Type 1 and type 10 totals are summed across every goods line and later copied onto each
        // discount entry of that type, so all entries of one type carry the same aggregate.
        double type1DiscountedAmount = 0.00;
        double type1EligibleAmount = 0.00;
        double type10DiscountedAmount = 0.00;
        double type10EligibleAmount = 0.00;
        // Type 2 totals are kept per promotion description: index 0 is the discounted amount and
        // index 1 the eligible sale amount.
        Map<String, double[]> type2AmountsByName = new HashMap<>();
        Pattern pattern = Pattern.compile("\\[(.*?)\\]");
        posTransactionRequest.setItems(new ArrayList<PosTransactionItem>());
        for (Goods goods : cacheModel.getGoodsList()) {
            String flag = "";
            PosTransactionItem posTransactionItem = new PosTransactionItem();
            // The bar code must parse as a long; a non-numeric bar code throws
            // NumberFormatException and aborts the whole request.
            posTransactionItem.setEan(Long.parseLong(goods.getBarNo()));
            posTransactionItem.setSku(goods.getGoodsCode());
            posTransactionItem.setOffers(null);
            posTransactionItem.setPrice(String.valueOf(goods.getListPrice()));
            // The cast truncates fractional quantities, e.g. 2.7 becomes 2; weighed lines with a
            // fractional quantity are overwritten further down.
            posTransactionItem.setQuantity((int) goods.getQty());
            posTransactionItem.setName(goods.getGoodsName());
            // Created while handling the first goods line, so with an empty goods list no
            // discounts list is created here.
            if(null == posTransactionRequest.getDiscounts()){
                posTransactionRequest.setDiscounts(new ArrayList<PosTransactionDiscount>());
            }
            if(null == posTransactionItem.getOffers()){
                posTransactionItem.setOffers(new ArrayList<PosTransactionItemOffer>());
            }
            log.info("PopDetailsInfo:"+JSONObject.toJSONString(goods.getPopDetailsInfo()));
            if(null != goods.getPopDetailsInfo()){
                for (PopDetail popDetail : goods.getPopDetailsInfo()){
                    // These six policy type codes become request-level discounts; every other
                    // promotion detail becomes an item-level offer.
                    if("71023".equals(popDetail.getPopPolicyType())
                            || "71018".equals(popDetail.getPopPolicyType())
                            ||"71019".equals(popDetail.getPopPolicyType())
                            ||"71020".equals(popDetail.getPopPolicyType())
                            ||"71021".equals(popDetail.getPopPolicyType())
                            ||"71022".equals(popDetail.getPopPolicyType())){
                        PosTransactionDiscount posTransactionDiscount = new PosTransactionDiscount();
                        posTransactionDiscount.setName(popDetail.getPopDescribe());
                        // Example: two lines with a 71023 promotion, discounts 1.00 and 0.50 on
                        // sale amounts 10 and 5, give type 1 totals of 1.50 discounted on 15
                        // eligible.
                        if("71023".equals(popDetail.getPopPolicyType())){
                            posTransactionDiscount.setType("1");
                            type1DiscountedAmount = ManipulatePrecision.doubleConvert(type1DiscountedAmount+popDetail.getDiscountAmount());
                            type1EligibleAmount = ManipulatePrecision.doubleConvert(type1EligibleAmount+goods.getSaleAmount());
                        }
                        if("71018".equals(popDetail.getPopPolicyType())){
                            posTransactionDiscount.setType("10");
                            type10DiscountedAmount = ManipulatePrecision.doubleConvert(type10DiscountedAmount+popDetail.getDiscountAmount());
                            type10EligibleAmount = ManipulatePrecision.doubleConvert(type10EligibleAmount+goods.getSaleAmount());
                        }
                        // Four policy types share type "2"; their totals are kept per description.
                        if("71019".equals(popDetail.getPopPolicyType()) || "71020".equals(popDetail.getPopPolicyType()) || "71021".equals(popDetail.getPopPolicyType()) || "71022".equals(popDetail.getPopPolicyType())){
                            posTransactionDiscount.setType("2");
                            // computeIfAbsent creates a zeroed pair the first time a description
                            // is seen, and later details with the same description add into that
                            // pair.
                            double[] nameTotals = type2AmountsByName.computeIfAbsent(popDetail.getPopDescribe(), k -> new double[2]);
                            nameTotals[0] = ManipulatePrecision.doubleConvert(nameTotals[0]+popDetail.getDiscountAmount());
                            nameTotals[1] = ManipulatePrecision.doubleConvert(nameTotals[1]+goods.getSaleAmount());
                        }
                        // One entry is added per matching promotion detail, so the list can hold
                        // repeats before the de-duplication step.
                        posTransactionRequest.getDiscounts().add(posTransactionDiscount);
                    } else {
                        // Zero or negative discount amounts produce no offer.
                        if (0.00 < popDetail.getDiscountAmount()) {
                            PosTransactionItemOffer foffersp = new PosTransactionItemOffer();
                            foffersp.setTotalDiscountedAmount(String.valueOf(popDetail.getDiscountAmount()));
                            foffersp.setReferences(new ArrayList<String>());
                            foffersp.getReferences().add(goods.getBarNo());
                            // A non-numeric bill type throws NumberFormatException; bill types
                            // outside 7001 to 7016 leave the offer name unset.
                            long popEventBillType = Long.parseLong(popDetail.getPopEventBillType());
                            //Named after the promotion description
                            if (popEventBillType >= 7003L && popEventBillType <= 7016L) {
                                foffersp.setName(popDetail.getPopDescribe());
                            }
                            //Simple promotion
                            if ( 7001L == popEventBillType) {
                                foffersp.setName("Simple Promotion");
                            }
                            //Class discount
                            if ( 7002L == popEventBillType) {
                                foffersp.setName("Class Discount");
                            }
                            posTransactionItem.getOffers().add(foffersp);
                        }
                    }
                }
            }
            PosTransactionItemMetadata posTransactionItemMetadata = new PosTransactionItemMetadata();
            // A line counts as weighed only if it is flagged Y and its quantity has a fraction.
            // Qty 1.25 with sale amount 9.5 is sent as price 9.5, quantity 1 and weighted quantity
            // 1.25. A Y line with qty 2.0 keeps its list price and quantity 2.
            if ("Y".equals(goods.getEscaleFlag()) && goods.getQty() % 1 != 0) {//如果是秤产品的话
                posTransactionItem.setPrice(String.valueOf(goods.getSaleAmount()));
                posTransactionItem.setQuantity(1);
                posTransactionItemMetadata.setWeightedQuantity(goods.getQty());
                posTransactionItemMetadata.setWeighted(true);
            } else {
                posTransactionItemMetadata.setWeighted(false);
            }
            posTransactionItemMetadata.setRebatable(false);
            // Only a bottle code of exactly "0" makes the line taxable and adds its sale amount to
            // taxTotal. Any other value, null included, marks the line tax-free and appends n to
            // the flag.
            if ("0".equals(goods.getWlBottleCode())) {
                posTransactionItemMetadata.setTaxFree(false);
                taxTotal = taxTotal + goods.getSaleAmount();
                goods.setGoodsName(goods.getGoodsName());
            } else {
                flag += "n";
                posTransactionItemMetadata.setTaxFree(true);
            }
            // The third character of the contract code decides rebate eligibility: Y adds the sale
            // amount to the link-point total, and anything else appends * to the flag. An empty or
            // null code leaves the line non-rebatable with no flag.
            if (StringUtils.isNotEmpty(goods.getContractCode())) {
                char[] chars = goods.getContractCode().toCharArray();
                if ('Y' == chars[2]) {
                    posTransactionItemMetadata.setRebatable(true);
                    joinPointTotal = ManipulatePrecision.doubleConvert(joinPointTotal + goods.getSaleAmount());
                } else {
                    flag += "*";
                }
            }
            //存在不符合接入条件
            if (StringUtils.isNotEmpty(flag)) {
                goods.setWlCode(flag);
            }
            posTransactionItem.setMetadata(posTransactionItemMetadata);

            posTransactionRequest.getItems().add(posTransactionItem);
        }
        // Once any line is rebatable, the order's consumers data is read for the card number. The
        // same rebatable total is also stored on the order in extendFt2.
        if (joinPointTotal > 0) {
            posTransactionRequest.setLinkOperationMode("AWARDREDEEM");
            PosTransactionDataLinkPointParentRequest posTransactionDataLinkPointParentRequest = new PosTransactionDataLinkPointParentRequest();
            posTransactionDataLinkPointParentRequest.setCardNumber(cacheModel.getOrder().getConsumersData().getConsumersCard());
            posTransactionDataLinkPointParentRequest.setAwardedBaseDollarAmount(String.valueOf(joinPointTotal));
            posTransactionRequest.setLinkPoint(posTransactionDataLinkPointParentRequest);
            cacheModel.getOrder().setExtendFt2(String.valueOf(joinPointTotal));
        }
        // distinct() relies on PosTransactionDiscount equality; with identity equality every entry
        // is kept, so repeated entries would each carry their full totals.
        if(null != posTransactionRequest.getDiscounts() && posTransactionRequest.getDiscounts().size()>0 ){
            List<PosTransactionDiscount> deduplicatedList = posTransactionRequest.getDiscounts().stream()
                    .distinct()
                    .collect(Collectors.toList());
            log.info("deduplicatedList===>"+JSONObject.toJSONString(deduplicatedList));
            // Totals are assigned after de-duplication, so the kept entries get the aggregates
            // gathered over all goods lines rather than per-line amounts.
            for (PosTransactionDiscount posTransactionDiscount:deduplicatedList){
                if("1".equals(posTransactionDiscount.getType())){
                    posTransactionDiscount.setEligibleAmount(type1EligibleAmount);
                    posTransactionDiscount.setTotalDiscountedAmount(type1DiscountedAmount);
                }
                if("10".equals(posTransactionDiscount.getType())){
                    posTransactionDiscount.setEligibleAmount(type10EligibleAmount);
                    posTransactionDiscount.setTotalDiscountedAmount(type10DiscountedAmount);
                }
                if("2".equals(posTransactionDiscount.getType())){
                    // Looked up by name, which is the same description used as the map key when
                    // the entry was created.
                    double[] nameTotals = type2AmountsByName.get(posTransactionDiscount.getName());
                    posTransactionDiscount.setEligibleAmount(nameTotals[1]);
                    posTransactionDiscount.setTotalDiscountedAmount(nameTotals[0]);
                }
            }
            posTransactionRequest.setDiscounts(deduplicatedList);
            log.info("deduplicatedList2===>"+JSONObject.toJSONString(posTransactionRequest.getDiscounts()));
        }
        // Exactly one tax entry is sent, with zero values when no line is taxable.
        posTransactionRequest.setTaxes(new ArrayList<>());
        PosTransactionTaxes posTransactionTaxes = new PosTransactionTaxes();
        if (taxTotal > 0) {
            // Extracts the tax portion from a tax-inclusive total. With taxTotal 113 and rate
            // 0.13, 113 / 1.13 is about 100, so the amount is about 13 and the rate is sent as 13
            // percent.
            double taxableAmount = ManipulatePrecision.doubleConvert(taxTotal - ManipulatePrecision.doubleConvert(taxTotal / (1 + rate)));
            posTransactionTaxes.setTaxableAmount(String.valueOf(taxableAmount));
            posTransactionTaxes.setAfterTaxAmount(String.valueOf(taxTotal));
            posTransactionTaxes.setRate(String.valueOf(ManipulatePrecision.doubleConvert(rate * 100)));
        } else {
            posTransactionTaxes.setTaxableAmount("0.00");
            posTransactionTaxes.setAfterTaxAmount("0.00");
            posTransactionTaxes.setRate("0.00");
        }
        //支持多支付方式
        if(null != cacheModel.getPayments() && cacheModel.getPayments().size()>0){
            posTransactionRequest.setPartialPayments(new ArrayList<>());
            for (Payment payment:cacheModel.getPayments()){
                PosTransactionPartialPayment posTransactionPartialPayment = new PosTransactionPartialPayment();
                posTransactionPartialPayment.setAmount(String.valueOf(payment.getAmount()));
                posTransactionPartialPayment.setName(payment.getPayName());
                posTransactionPartialPayment.setType(String.valueOf(payment.getRowno()));
                posTransactionRequest.getPartialPayments().add(posTransactionPartialPayment);
            }
        }
        posTransactionRequest.getTaxes().add(posTransactionTaxes);
        return posTransactionRequest;
    }
}
