/*
 * Turns order-centre payment records into Payment lines and looks Payment lines up by puid.
 * transferPayment maps each record through OrdersPayToPayment, which copies it field by field,
 * converting amounts with CastUtil, and gives the line a newly generated id. Every line
 * transferPayment returns is marked as not yet successful.
 */
package com.calnotor.business.util;

import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPayModel;

import java.util.ArrayList;
import java.util.List;

public class PaymentUtil {
    /**
     * The payment line with this puid (the first, puids being unique), or null.
     */
    public static Payment findByPuid(List<Payment> payments, String puid) {
        // payments must not be null; a null puid argument matches nothing, so the result is null.
        for (Payment p : payments) {
            if (p.getPuid() != null && p.getPuid().equals(puid)) {
                return p;
            }
        }
        return null;
    }

    public static List<Payment> transferPayment(List<OrdersPayModel> saleOrderPays) {
        // Null or empty input gives null, not an empty list, so callers must check for null.
        if(saleOrderPays == null || saleOrderPays.size() == 0) return null;
        List<Payment> payments = new ArrayList<>();
        for(OrdersPayModel saleOrderPay : saleOrderPays){
            com.calnotor.business.javaPos.struct.Payment payment = OrdersPayToPayment(saleOrderPay);
            // Each converted line starts with isSuccess false; nothing in the record is consulted
            // for it.
            payment.setIsSuccess(false);
            payments.add(payment);
        }
        return payments;
    }

    public static Payment OrdersPayToPayment(OrdersPayModel saleOrderPay){
        Payment p = new Payment();
        // The generated id serves as both puid and rownoId, so findByPuid locates the line by the
        // same value that identifies its row.
        p.setPuid(String.valueOf(UniqueID.getUniqueID()));
        p.setRownoId(p.getPuid());
        p.setCouponEventId(saleOrderPay.getCouponEventId());
        p.setMoney(CastUtil.castDouble(saleOrderPay.getMoney()));
        p.setRate(saleOrderPay.getRate());
        p.setCouponType(saleOrderPay.getCopType());
        p.setPayName(saleOrderPay.getPayName());
        p.setMisMerchantId(saleOrderPay.getMerchantId());
        p.setPayMemo(saleOrderPay.getPayMemo());// 支付回执
        p.setExtMemo(saleOrderPay.getExtMemo());
        p.setOverage(CastUtil.castDouble(saleOrderPay.getOverage()));// 找零金额
        p.setCouponPolicyId(saleOrderPay.getCouponPolicyId());
        p.setPayType(saleOrderPay.getPayType());
        p.setCouponTraceSeqno(CastUtil.castLong(saleOrderPay.getCouponTraceSeqno()));
        // If getFlag returns a null object, String.valueOf stores the text null here; the same
        // holds for consumersId below.
        p.setFlag(String.valueOf(saleOrderPay.getFlag()));
        p.setCouponGroup(saleOrderPay.getCouponGroup());//优惠券系列，判断当前是否是优惠券系列
        p.setCouponBalance(CastUtil.castDouble(saleOrderPay.getCouponBalance())); // 优惠券余额
        p.setPayCode(saleOrderPay.getPayCode());
        p.setAmount(CastUtil.castDouble(saleOrderPay.getAmount()));
        p.setPayNo(saleOrderPay.getPayNo());// 付款账号
        p.setCouponEventScd(saleOrderPay.getCouponEventScd());
        // getRowNo must be non-null, or intValue throws NullPointerException.
        p.setRowno(saleOrderPay.getRowNo().intValue());
        p.setBatchNo(saleOrderPay.getBatchNo());
        p.setRefCode(saleOrderPay.getRefCode());
        p.setTrace(saleOrderPay.getTrace());
        p.setConsumersId(String.valueOf(saleOrderPay.getConsumersId()));
        p.setCouponIsCash(saleOrderPay.getCouponIsClass());// 是否为现金类券
        p.setDxtype(saleOrderPay.getDxtype());
        p.setCashCost(CastUtil.castDouble(saleOrderPay.getCashCost()));// 涉及现金的成本金额
        p.setMisTerminalId(saleOrderPay.getTerminalId());
        p.setBatchNo(saleOrderPay.getBatchNo());
        p.setAuthCode(saleOrderPay.getAuthCode());
        p.setCouponType(saleOrderPay.getCopType());
        p.setRoundUpOverageValue(CastUtil.castDouble(saleOrderPay.getRoundUpOverageValue()));// 舍去金额
        // Not copied from the record: over-payment always starts at 0.0.
        p.setOverPay(0.0);//在线支付 多支付部分金额
        p.setExpiryDate(saleOrderPay.getExpiryDate());// 过期时间
        //银行卡分期相关
        p.setInstallmentTerms(saleOrderPay.getInstallmentTerms());
        p.setFirstInstallmentAmount(CastUtil.castDouble(saleOrderPay.getFirstInstallmentAmount()));
        p.setFirstPaymentDueDate(saleOrderPay.getFirstPaymentDueDate());
        p.setFinalPyamentDueDate(saleOrderPay.getFinalPyamentDueDate());
        p.setPosEntryMode(saleOrderPay.getPosEntryMode());
        p.setDeliveryMemoNumber(saleOrderPay.getDeliveryMemoNumber());
        p.setTrackData(saleOrderPay.getTrackData());
        //银行分期描述
        p.setDescription(saleOrderPay.getDescription());
        //每期支付费用
        p.setMonthlyInstallment(CastUtil.castDouble(saleOrderPay.getMonthlyInstallment()));
        //商户承担的优惠金额
        p.setMerchantDiscountValue(CastUtil.castDouble(saleOrderPay.getMerchantDiscountValue()));
        //支付优惠金额
        p.setDiscountValue(CastUtil.castDouble(saleOrderPay.getDiscountValue()));
        //渠道承担的优惠金额
        p.setPayChannelDiscountValue(CastUtil.castDouble(saleOrderPay.getPayChannelDiscountValue()));
        //发送端类型
        if (null != saleOrderPay.getAppType()){
            // Set only when the record has an app type, so Payment keeps its own default
            // otherwise.
            p.setAppType(saleOrderPay.getAppType());
        }
        return p;
    }
}
