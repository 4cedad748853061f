/*
 * Converts payment records between the POS-side Payment bean and the other shapes used around it:
 * order-centre SaleOrderPayModel and OrdersPayModel, promotion-centre SellPayment, POS output
 * beans, and except-pay rules. Outbound conversions copy fields one at a time, widen doubles to
 * BigDecimal and cut payNo, refCode and authCode to 100 characters. Inbound conversions narrow
 * values back through CastUtil and give each new Payment a fresh puid from UniqueID. List methods
 * loop over the single-item forms. The SellPayment list conversion also splits discounted payments
 * into extra rows and folds rows flagged "2" into the next kept row. Coupon group "05" moves
 * values between amount, payMoney and ycouponAmount in both directions, and the only shared state
 * is the injected couponTransfer and the localcache setting.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ExceptPay;
import com.calnotor.business.javaPos.struct.ExceptPayForPos;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentForPos;
import com.calnotor.business.javaPos.struct.YpopCrdInfo;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCoupon;
import com.calnotor.business.javaPos.struct.promotionCentre.SellExceptPay;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.response.AddQrCodeOut;
import com.calnotor.business.util.BeanCopierUtils;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.TimeZoneUtil;
import com.calnotor.business.util.UniqueID;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class PaymentTransferImpl implements PaymentTransfer {

    private static final Logger log = LoggerFactory.getLogger(PaymentTransferImpl.class);

    /**
     * Used only by transferToAddQrCodeOut, to convert the coupon list that goes out beside the
     * payments.
     */
    @Autowired
    public CouponTransfer couponTransfer;

    /**
     * Bound from the localcache.enabled property and passed straight to TimeZoneUtil when
     * order-pay creation dates are stamped.
     */
    @Value("${localcache.enabled}")
    private Boolean localcache;


    /**
     * Returns null, not an empty list, when there is nothing to convert. Each converted row also
     * takes the order's shop code and its own creation time, so order must be non-null whenever
     * payments is non-empty.
     */
    @Override
    public List<SaleOrderPayModel> transferSaleOrderPayModel(List<Payment> payments, Order order) {

        if (payments == null || payments.size() == 0) return null;

        List<SaleOrderPayModel> saleOrderPays = new ArrayList<>();
        for (Payment payment : payments) {
            SaleOrderPayModel saleOrderPay = transferSaleOrderPayModel(payment);

            saleOrderPay.setShopCode(order.getShopCode());

            // The current time is converted to the order's time zone inside the loop, so rows of
            // one call can carry creation dates a few milliseconds apart.
            Date nowTime = TimeZoneUtil.ConvertTimeByTimeZone(new Date(), order.getTimeZone(), localcache);
            saleOrderPay.setCreateDate(nowTime);

            saleOrderPays.add(saleOrderPay);
        }

        return saleOrderPays;
    }

    /**
     * Builds one order-pay row field by field. Every double is wrapped with BigDecimal.valueOf,
     * which goes through the double's shortest decimal text, so 0.1 is stored as 0.1 rather than
     * as its long binary expansion.
     */
    @Override
    public SaleOrderPayModel transferSaleOrderPayModel(Payment payment) {
        SaleOrderPayModel saleOrderPay = new SaleOrderPayModel();
        saleOrderPay.setCouponEventId(payment.getCouponEventId());
        saleOrderPay.setMoney(BigDecimal.valueOf(payment.getMoney()));
        saleOrderPay.setRate(payment.getRate());
        saleOrderPay.setCopType(payment.getCouponType());
        saleOrderPay.setPayName(payment.getPayName());
        saleOrderPay.setMerchantId(payment.getMisMerchantId());

        saleOrderPay.setTerminalId(payment.getMisTerminalId());

        saleOrderPay.setPayMemo(payment.getPayMemo());
        saleOrderPay.setOverage(BigDecimal.valueOf(payment.getOverage()));
        saleOrderPay.setCouponPolicyId(payment.getCouponPolicyId());
        saleOrderPay.setPayType(payment.getPayType());
        // The string concatenation stores the coupon trace number as its decimal text;
        // SaleOrderPayToPayment parses it back with CastUtil.castLong.
        saleOrderPay.setCouponTraceSeqno("" + payment.getCouponTraceSeqno());
        saleOrderPay.setFlag(CastUtil.castInt(payment.getFlag()));
        saleOrderPay.setCouponGroup(payment.getCouponGroup());
        saleOrderPay.setCouponBalance(BigDecimal.valueOf(payment.getCouponBalance()));
        saleOrderPay.setPayCode(payment.getPayCode());
        saleOrderPay.setAmount(BigDecimal.valueOf(payment.getAmount()));

        // The JSON extMemo is written only when both additionalData and deliveryMemoNumber are
        // non-empty. It can still be replaced at the end if the payment carries its own non-blank
        // extMemo.
        if (StringUtils.isNotEmpty(payment.getAdditionalData()) && StringUtils.isNotEmpty(payment.getDeliveryMemoNumber())) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("newRateAmt", payment.getAdditionalData());
            jsonObject.put("newRate", payment.getDeliveryMemoNumber());
            saleOrderPay.setExtMemo(jsonObject.toJSONString());
        }

        //payNo有长度限制
        if (null != payment.getPayNo() && payment.getPayNo().length() > 100) {
            // Only the first 100 characters are kept: a 130-character payNo is stored as its first
            // 100, while a null or shorter value passes through unchanged.
            saleOrderPay.setPayNo(payment.getPayNo().substring(0, 100));
        } else {
            saleOrderPay.setPayNo(payment.getPayNo());
        }

        // Same 100-character cap as payNo, applied to refCode.
        if (null != payment.getRefCode() && payment.getRefCode().length() > 100) {
            saleOrderPay.setRefCode(payment.getRefCode().substring(0, 100));
        } else {
            saleOrderPay.setRefCode(payment.getRefCode());
        }

        // Same 100-character cap, applied to authCode.
        if (null != payment.getAuthCode() && payment.getAuthCode().length() > 100) {
            saleOrderPay.setAuthCode(payment.getAuthCode().substring(0, 100));
        } else {
            saleOrderPay.setAuthCode(payment.getAuthCode());
        }

        // originSheetNo is set only when present, so any default already on the new model survives
        // a null.
        if (null != payment.getOriginSheetNo()) {
            saleOrderPay.setOriginSheetNo(payment.getOriginSheetNo());
        }

        saleOrderPay.setCouponEventScd(payment.getCouponEventScd());
        saleOrderPay.setRowNo((long) payment.getRowno());
        saleOrderPay.setBatchNo(payment.getBatchNo());
        saleOrderPay.setTrace(payment.getTrace());
        saleOrderPay.setConsumersId(CastUtil.castLong(payment.getConsumersId()));
        saleOrderPay.setCouponIsClass(payment.getCouponIsCash());
        saleOrderPay.setRowNoId(payment.getRownoId());
        saleOrderPay.setDxtype(payment.getDxtype());
        saleOrderPay.setCashCost(BigDecimal.valueOf(payment.getCashCost()));
        saleOrderPay.setRoundUpOverageValue(BigDecimal.valueOf(payment.getRoundUpOverageValue()));
        saleOrderPay.setExpiryDate(payment.getExpiryDate());
        saleOrderPay.setInstallmentTerms(payment.getInstallmentTerms());
        saleOrderPay.setFirstInstallmentAmount(BigDecimal.valueOf(payment.getFirstInstallmentAmount()));
        saleOrderPay.setFirstPaymentDueDate(payment.getFirstPaymentDueDate());
        saleOrderPay.setFinalPyamentDueDate(payment.getFinalPyamentDueDate());
        saleOrderPay.setPosEntryMode(payment.getPosEntryMode());
        saleOrderPay.setDeliveryMemoNumber(payment.getDeliveryMemoNumber());
        saleOrderPay.setTrackData(payment.getTrackData());
        saleOrderPay.setDescription(payment.getDescription());
        saleOrderPay.setMonthlyInstallment(BigDecimal.valueOf(payment.getMonthlyInstallment()));

        saleOrderPay.setMerchantDiscountValue(BigDecimal.valueOf(payment.getMerchantDiscountValue()));
        saleOrderPay.setPayChannelDiscountValue(BigDecimal.valueOf(payment.getPayChannelDiscountValue()));
        saleOrderPay.setDiscountValue(BigDecimal.valueOf(payment.getDiscountValue()));

        // A non-empty bankName replaces the payName copied above, and a non-empty bankType
        // likewise replaces payMemo.
        if (null != payment.getBankName() && payment.getBankName().length() > 0) {
            saleOrderPay.setPayName(payment.getBankName());
        }
        if (null != payment.getBankType() && payment.getBankType().length() > 0) {
            saleOrderPay.setPayMemo(payment.getBankType());
        }

        // This fallback must run after the bankType override: memo is used only when neither
        // payMemo nor bankType produced text. For example, a blank payMemo with no bankType and
        // memo "X" ends up as "X".
        if (StringUtils.isBlank(saleOrderPay.getPayMemo())) {
            saleOrderPay.setPayMemo(payment.getMemo());
        }
        saleOrderPay.setPopPayMemo(payment.getPopPayMemo());
        // The boolean invoice flag is stored as 1 for true and 0 for false.
        saleOrderPay.setInvoiceFlag(payment.getInvoiceFlag() ? 1 : 0);
        // appType and extMemo overwrite only when the payment has a value, which keeps the model
        // default or the JSON extMemo built earlier.
        if (null != payment.getAppType()) saleOrderPay.setAppType(payment.getAppType());
        if (StringUtils.isNotBlank(payment.getExtMemo())) saleOrderPay.setExtMemo(payment.getExtMemo());
        saleOrderPay.setCusName(payment.getCusName());
        return saleOrderPay;
    }

    /**
     * Maps one Payment onto the promotion-centre SellPayment shape; SellPaymentToPayment maps it
     * back, including the popFlag and "05" moves made here.
     */
    @Override
    public SellPayment transferSellPayment(Payment payment) {
        SellPayment sellPayment = new SellPayment();
        sellPayment.setRowNo(payment.getRowno());

        // A blank popFlag defaults the SellPayment flag to "2". SellPaymentToPayment keeps this
        // value in popFlag and translates it for flag.
        if (StringUtils.isNotBlank(payment.getPopFlag())) {
            sellPayment.setFlag(payment.getPopFlag());
        } else {
            sellPayment.setFlag("2");
        }
        // payType is taken first and then replaced by copType when copType is non-blank. The
        // SellPayment copType field is filled separately from couponType.
        sellPayment.setPayType(payment.getPayType());
        if (StringUtils.isNotBlank(payment.getCopType())) {
            sellPayment.setPayType(payment.getCopType());
        }
        sellPayment.setPaycode(payment.getPayCode());
        sellPayment.setPayName(payment.getPayName());
        sellPayment.setCopType(payment.getCouponType());
        //payNo有长度限制
        if (null != payment.getPayNo() && payment.getPayNo().length() > 100) {
            // Same 100-character payNo cap as in the order-pay conversions.
            sellPayment.setPayNo(payment.getPayNo().substring(0, 100));
        } else {
            sellPayment.setPayNo(payment.getPayNo());
        }
        // SellPayment payMemo is filled from memo, not from payMemo; the order-pay conversions use
        // payMemo.
        sellPayment.setPayMemo(payment.getMemo());
        sellPayment.setRate(payment.getRate());
        sellPayment.setAmount(payment.getAmount());
        sellPayment.setMoney(payment.getMoney());
        sellPayment.setOverage(payment.getOverage());
        sellPayment.setConsumersId(payment.getConsumersId());
        sellPayment.setCouponGroup(payment.getCouponGroup());
        sellPayment.setCouponEventScd(payment.getCouponEventScd());
        sellPayment.setCouponEventId(payment.getCouponEventId());
        sellPayment.setCouponPolicyId(payment.getCouponPolicyId());
        sellPayment.setCouponMutex(payment.getCouponMutex());
        sellPayment.setCouponPayToken(payment.getCouponPayToken());
        sellPayment.setCouponTraceSeqNo(payment.getCouponTraceSeqno());
        sellPayment.setCouponBalance(payment.getCouponBalance());
        sellPayment.setOverPay(payment.getOverPay());
        sellPayment.setCouponIsCash(payment.getCouponIsCash());
        sellPayment.setCashCost(payment.getCashCost());

        // An empty rownoId falls back to puid, so every SellPayment row carries some row id even
        // for payments that were never given one.
        if (StringUtils.isEmpty(payment.getRownoId())) {
            sellPayment.setRowNoId(payment.getPuid());
        } else {
            sellPayment.setRowNoId(payment.getRownoId());
        }

        sellPayment.setDxtype(payment.getDxtype());
        sellPayment.setRemainCharge(payment.getRemainCharge());
        sellPayment.setAlreadyAllot(payment.getAlreadyAllot());

        // For coupon group "05" the original money is parked in payMoney and amount is replaced by
        // ycouponAmount. SellPaymentToPayment and transferPayment read both values back.
        if ("05".equals(sellPayment.getCouponGroup())) {
            sellPayment.setPayMoney(sellPayment.getMoney());
            sellPayment.setAmount(payment.getYcouponAmount());
        }
        return sellPayment;
    }

    @Override
    public Payment SellPaymentToPayment(SellPayment s, Payment p) {
        // Spring's copyProperties first copies every readable property onto a writable property of
        // the same name and assignable type. The explicit setters that follow cover fields whose
        // names differ between the two beans and force the values that must win.
        BeanUtils.copyProperties(s, p);
        p.setRowno(s.getRowNo());

        // The raw SellPayment flag is stored twice: translated by DataExchageUtils into flag, and
        // unchanged in popFlag so transferSellPayment can send it back as it was.
        p.setFlag(DataExchageUtils.getSalePayFlag(s.getFlag()));
        p.setPopFlag(s.getFlag());
        p.setPayType(s.getPayType());
        p.setPayCode(s.getPaycode());
        p.setPayName(s.getPayName());
        p.setCouponType(s.getCopType());
        // precision and prcutMode default to "0" only when blank, so values already on the target
        // Payment are kept.
        if (StringUtils.isBlank(p.getPrecision()))
            p.setPrecision("0");
        if (StringUtils.isBlank(p.getPrcutMode()))
            p.setPrcutMode("0");

        p.setPayNo(s.getPayNo());
        p.setMemo(s.getPayMemo());
        p.setRate(s.getRate());
        //05金额特殊处理
        if ("05".equals(s.getCouponGroup())) {
            // For "05" both amount and money come from payMoney, the value transferSellPayment
            // parked there. The SellPayment amount goes into ycouponAmount below.
            p.setAmount(s.getPayMoney());
            p.setMoney(s.getPayMoney());
        } else {
            p.setAmount(s.getAmount());
            p.setMoney(s.getMoney());
        }

        p.setOverage(s.getOverage());
        p.setConsumersId(s.getConsumersId());
        p.setCouponGroup(s.getCouponGroup());
        p.setCouponEventScd(s.getCouponEventScd());
        p.setCouponEventId(s.getCouponEventId());
        p.setCouponPolicyId(s.getCouponPolicyId());
        p.setCouponMutex(s.getCouponMutex());
        p.setCouponPayToken(s.getCouponPayToken());
        p.setCouponTraceSeqno(s.getCouponTraceSeqNo());

        p.setOverPay(s.getOverPay());
        p.setCouponIsCash(s.getCouponIsCash());
        p.setCashCost(s.getCashCost());
        p.setRownoId(s.getRowNoId());

        p.setRemainCharge(s.getRemainCharge());
        p.setDxtype(s.getDxtype());
        p.setAlreadyAllot(s.getAlreadyAllot());
        p.setBillrate(s.getBillrate());
        p.setInstallmentTerms(s.getBillrate());
        // For pay type "BATCH" the payNo is also stored as the batch number.
        if (s.getPayType().equals("BATCH")) {
            p.setBatchNo(s.getPayNo());
        }

        if ("05".equals(p.getCouponGroup())) {
            p.setYcouponAmount(s.getAmount());
        }
        // A null payName becomes the empty string, so callers reading it get text rather than
        // null.
        if (null == p.getPayName()) {
            p.setPayName("");
        }
        return p;
    }

    /**
     * Same field mapping as the SaleOrderPayModel conversion, without extMemo, rowNoId,
     * popPayMemo, appType, cusName and the memo fallback for a blank payMemo.
     */
    @Override
    public OrdersPayModel transferOrdersPayModel(Payment payment) {
        OrdersPayModel saleOrderPay = new OrdersPayModel();
        saleOrderPay.setCouponEventId(payment.getCouponEventId());
        saleOrderPay.setMoney(BigDecimal.valueOf(payment.getMoney()));
        saleOrderPay.setRate(payment.getRate());
        saleOrderPay.setCopType(payment.getCouponType());
        saleOrderPay.setPayName(payment.getPayName());
        saleOrderPay.setMerchantId(payment.getMisMerchantId());

        saleOrderPay.setTerminalId(payment.getMisTerminalId());

        saleOrderPay.setPayMemo(payment.getPayMemo());
        saleOrderPay.setOverage(BigDecimal.valueOf(payment.getOverage()));
        saleOrderPay.setCouponPolicyId(payment.getCouponPolicyId());
        saleOrderPay.setPayType(payment.getPayType());
        saleOrderPay.setCouponTraceSeqno("" + payment.getCouponTraceSeqno());
        saleOrderPay.setFlag(CastUtil.castInt(payment.getFlag()));
        saleOrderPay.setCouponGroup(payment.getCouponGroup());
        saleOrderPay.setCouponBalance(BigDecimal.valueOf(payment.getCouponBalance()));
        saleOrderPay.setPayCode(payment.getPayCode());
        saleOrderPay.setAmount(BigDecimal.valueOf(payment.getAmount()));

        saleOrderPay.setDiscountValue(BigDecimal.valueOf(payment.getDiscountValue()));
        saleOrderPay.setPayChannelDiscountValue(BigDecimal.valueOf(payment.getPayChannelDiscountValue()));
        saleOrderPay.setMerchantDiscountValue(BigDecimal.valueOf(payment.getMerchantDiscountValue()));

        saleOrderPay.setInvoiceFlag(payment.getInvoiceFlag() ? 1 : 0);

        //payNo有长度限制
        if (null != payment.getPayNo() && payment.getPayNo().length() > 100) {
            // Same 100-character payNo cap as the other outbound conversions; refCode and authCode
            // get it below.
            saleOrderPay.setPayNo(payment.getPayNo().substring(0, 100));
        } else {
            saleOrderPay.setPayNo(payment.getPayNo());
        }

        if (null != payment.getRefCode() && payment.getRefCode().length() > 100) {
            saleOrderPay.setRefCode(payment.getRefCode().substring(0, 100));
        } else {
            saleOrderPay.setRefCode(payment.getRefCode());
        }

        if (null != payment.getAuthCode() && payment.getAuthCode().length() > 100) {
            saleOrderPay.setAuthCode(payment.getAuthCode().substring(0, 100));
        } else {
            saleOrderPay.setAuthCode(payment.getAuthCode());
        }

        if (null != payment.getOriginSheetNo()) {
            saleOrderPay.setOriginSheetNo(payment.getOriginSheetNo());
        }

        saleOrderPay.setCouponEventScd(payment.getCouponEventScd());
        saleOrderPay.setRowNo((long) payment.getRowno());
        saleOrderPay.setBatchNo(payment.getBatchNo());
        saleOrderPay.setTrace(payment.getTrace());
        saleOrderPay.setConsumersId(CastUtil.castLong(payment.getConsumersId()));
        saleOrderPay.setCouponIsClass(payment.getCouponIsCash());

        saleOrderPay.setDxtype(payment.getDxtype());
        saleOrderPay.setCashCost(BigDecimal.valueOf(payment.getCashCost()));
        saleOrderPay.setRoundUpOverageValue(BigDecimal.valueOf(payment.getRoundUpOverageValue()));
        saleOrderPay.setExpiryDate(payment.getExpiryDate());
        saleOrderPay.setInstallmentTerms(payment.getInstallmentTerms());
        saleOrderPay.setFirstInstallmentAmount(BigDecimal.valueOf(payment.getFirstInstallmentAmount()));
        saleOrderPay.setFirstPaymentDueDate(payment.getFirstPaymentDueDate());
        saleOrderPay.setFinalPyamentDueDate(payment.getFinalPyamentDueDate());
        saleOrderPay.setPosEntryMode(payment.getPosEntryMode());
        saleOrderPay.setDeliveryMemoNumber(payment.getDeliveryMemoNumber());
        saleOrderPay.setTrackData(payment.getTrackData());
        saleOrderPay.setDescription(payment.getDescription());
        saleOrderPay.setMonthlyInstallment(BigDecimal.valueOf(payment.getMonthlyInstallment()));

        if (null != payment.getBankName() && payment.getBankName().length() > 0) {
            saleOrderPay.setPayName(payment.getBankName());
        }
        if (null != payment.getBankType() && payment.getBankType().length() > 0) {
            saleOrderPay.setPayMemo(payment.getBankType());
        }
        return saleOrderPay;
    }

    /**
     * Gives the new Payment a fresh puid and uses the same value as rownoId. The SaleOrderPayModel
     * overload sets only puid.
     */
    @Override
    public Payment transferPayment2(OrdersPayModel saleOrderPay) {
        Payment p = new Payment();
        p.setPuid(String.valueOf(UniqueID.getUniqueID()));
        p.setRownoId(p.getPuid());
        return SaleOrderPayToPayment(saleOrderPay, p);
    }

    /**
     * Fills an existing Payment from an OrdersPayModel, narrowing BigDecimal values to double with
     * CastUtil.castDouble.
     */
    @Override
    public Payment SaleOrderPayToPayment(OrdersPayModel saleOrderPay, Payment p) {

        p.setCouponEventId(saleOrderPay.getCouponEventId());
        p.setMoney(CastUtil.castDouble(saleOrderPay.getMoney()));
        p.setRate(saleOrderPay.getRate());
        p.setCouponType(saleOrderPay.getCopType());
        p.setPayName(saleOrderPay.getPayName());
        p.setMisMerchantId(saleOrderPay.getMerchantId());

        p.setPayMemo(saleOrderPay.getPayMemo());
        p.setOverage(CastUtil.castDouble(saleOrderPay.getOverage()));
        p.setCouponPolicyId(saleOrderPay.getCouponPolicyId());
        p.setPayType(saleOrderPay.getPayType());
        p.setCouponTraceSeqno(CastUtil.castLong(saleOrderPay.getCouponTraceSeqno()));
        p.setFlag(String.valueOf(saleOrderPay.getFlag()));
        p.setCouponGroup(saleOrderPay.getCouponGroup());
        p.setCouponBalance(CastUtil.castDouble(saleOrderPay.getCouponBalance()));
        p.setPayCode(saleOrderPay.getPayCode());
        p.setAmount(CastUtil.castDouble(saleOrderPay.getAmount()));
        p.setPayNo(saleOrderPay.getPayNo());
        p.setCouponEventScd(saleOrderPay.getCouponEventScd());
        // rowNo is unboxed with intValue, so the model must carry a row number. A long above the
        // int range would wrap.
        p.setRowno(saleOrderPay.getRowNo().intValue());
        p.setBatchNo(saleOrderPay.getBatchNo());
        p.setRefCode(saleOrderPay.getRefCode());
        p.setTrace(saleOrderPay.getTrace());
        p.setConsumersId(String.valueOf(saleOrderPay.getConsumersId()));
        p.setCouponIsCash(saleOrderPay.getCouponIsClass());
        p.setDxtype(saleOrderPay.getDxtype());
        p.setCashCost(CastUtil.castDouble(saleOrderPay.getCashCost()));
        p.setMisTerminalId(saleOrderPay.getTerminalId());
        p.setBatchNo(saleOrderPay.getBatchNo());
        p.setAuthCode(saleOrderPay.getAuthCode());

        p.setCouponType(saleOrderPay.getCopType());
        p.setRoundUpOverageValue(CastUtil.castDouble(saleOrderPay.getRoundUpOverageValue()));
        // overPay is always reset to 0.0, whatever the target Payment held before.
        p.setOverPay(0.0);
        p.setExpiryDate(saleOrderPay.getExpiryDate());
        p.setInstallmentTerms(saleOrderPay.getInstallmentTerms());
        p.setFirstInstallmentAmount(CastUtil.castDouble(saleOrderPay.getFirstInstallmentAmount()));
        p.setFirstPaymentDueDate(saleOrderPay.getFirstPaymentDueDate());
        p.setFinalPyamentDueDate(saleOrderPay.getFinalPyamentDueDate());
        p.setPosEntryMode(saleOrderPay.getPosEntryMode());
        p.setDeliveryMemoNumber(saleOrderPay.getDeliveryMemoNumber());
        p.setTrackData(saleOrderPay.getTrackData());
        p.setDescription(saleOrderPay.getDescription());
        p.setMonthlyInstallment(CastUtil.castDouble(saleOrderPay.getMonthlyInstallment()));

        p.setMerchantDiscountValue(CastUtil.castDouble(saleOrderPay.getMerchantDiscountValue()));
        p.setDiscountValue(CastUtil.castDouble(saleOrderPay.getDiscountValue()));
        p.setPayChannelDiscountValue(CastUtil.castDouble(saleOrderPay.getPayChannelDiscountValue()));
        // memo mirrors payMemo, so a later transferSellPayment, which reads memo, sends the same
        // text.
        p.setMemo(saleOrderPay.getPayMemo());
        return p;
    }


    /**
     * @param payments
     * @param isBack   true，退货 false 非退货
     * @return
     */
    @Override
    public List<SellPayment> transferSellPayment(List<Payment> payments, boolean isBack) {

        // Returns null for a null or empty list. Otherwise each payment becomes one SellPayment,
        // three rows at most when it carries discounts, and rows flagged "2" are left out.
        if (payments == null || payments.size() == 0) {
            return null;
        }
        List<SellPayment> sellPayments = new ArrayList<>();
        // Deduction state carried from excluded rows to the next payment that takes the
        // plain-conversion branch.
        boolean needMinus = false;
        double minusAmount = 0;
        double minusMoney = 0;
        for (int i = 0; i < payments.size(); i++) {
            Payment payment = payments.get(i);
            //有商户折扣或平台折扣时，拆分为多条记录
            if (payment.getMerchantDiscountValue() > 0 || payment.getPayChannelDiscountValue() > 0) {
                // The clone is mutated for up to three output rows while the caller's payment
                // stays untouched. For money 100, merchant discount 10 and platform discount 5,
                // the rows are 85, then 10 as MERCHANTDISCOUNT, then 5 as PLATFORMDISCOUNT, each
                // with rate 1.0.
                Payment p = (Payment) payment.clone();
                p.setAmount(ManipulatePrecision.doubleConvert(p.getMoney() - p.getMerchantDiscountValue() - p.getPayChannelDiscountValue()));
                p.setMoney(p.getAmount());
                p.setRate(1.0);
                SellPayment sellPayment = transferSellPayment(p);
                sellPayments.add(sellPayment);
                if (payment.getMerchantDiscountValue() > 0) {
                    p.setAmount(p.getMerchantDiscountValue());
                    p.setMoney(p.getAmount());
                    p.setRate(1.0);
                    p.setCouponType("MERCHANTDISCOUNT");
                    // The suffixes build on the clone's current ids. With both discounts the
                    // platform row's puid and rownoId end in "12", because "1" was already
                    // appended for the merchant row.
                    p.setPuid(p.getPuid() + "1");
                    p.setRownoId(p.getRownoId() + "1");
                    // Discount rows are numbered past the input size: with 3 payments the merchant
                    // row is 4 and the platform row is 5.
                    p.setRowno(payments.size() + 1);
                    sellPayment = transferSellPayment(p);
                    sellPayments.add(sellPayment);
                }
                if (payment.getPayChannelDiscountValue() > 0) {
                    p.setAmount(p.getPayChannelDiscountValue());
                    p.setMoney(p.getAmount());
                    p.setRate(1.0);
                    p.setCouponType("PLATFORMDISCOUNT");
                    p.setPuid(p.getPuid() + "2");
                    p.setRownoId(p.getRownoId() + "2");
                    p.setRowno(payments.size() + 2);
                    sellPayment = transferSellPayment(p);
                    sellPayments.add(sellPayment);
                }

            } else if (!"2".equals(payment.getFlag())) {
                SellPayment sellPayment = transferSellPayment(payment);
                //上一条被剔除时，本条减去其金额
                if (needMinus) {
                    // This subtracts the amount and money of the rows excluded since the last
                    // deduction. For example, if
                    // the excluded row is 20 and this row is 50, the output row is 30. needMinus
                    // is cleared only here, so a following split-discount payment does not consume
                    // it.
                    sellPayment.setAmount(ManipulatePrecision.doubleConvert(sellPayment.getAmount() - minusAmount));
                    // Money is reduced in the same way as amount, using the sum of excluded money
                    // values.
                    sellPayment.setMoney(ManipulatePrecision.doubleConvert(sellPayment.getMoney() - minusMoney));
                    needMinus = false;
                    minusAmount = 0;
                    minusMoney = 0;
                }
                sellPayments.add(sellPayment);
            } else {
                needMinus = true; //为true，下一条记录将减去本条的金额
                // The sums accumulate: excluded rows of 20 and 10 in a row take 30 from the next
                // kept row. If the excluded rows come last, nothing follows to receive the
                // deduction, so their amounts are simply dropped.
                minusAmount += payment.getAmount();
                minusMoney += payment.getMoney();
            }
        }
        return sellPayments;
    }


    /**
     * 退货时转换支付，冲减礼券插入到其行号对应的位置
     *
     * @param cacheModel
     * @return
     */
    @Override
    public List<SellPayment> transferSellPaymentForReturn(CacheModel cacheModel) {

        // Returns null when there is no cache model or no order. getPayments and
        // getTempSalePayments must be non-null, because they are read without checks.
        if (null == cacheModel) return null;
        if (null == cacheModel.getOrder()) return null;

        List<SellPayment> sellPayments = new ArrayList<>();
        // Holds -1 when no insertion is pending. Only the first reverse coupon's row number
        // decides where the whole reverse-coupon group goes.
        int reverseCouponsRowNo = -1;
        if (null != cacheModel.getReverseCoupons() && cacheModel.getReverseCoupons().size() > 0) {
            reverseCouponsRowNo = cacheModel.getReverseCoupons().get(0).getRowno();
        }

        for (int i = 0; i < cacheModel.getPayments().size(); i++) {

            Payment payment = cacheModel.getPayments().get(i);
            // The row number is 1-based: rowno 3 puts all reverse coupons before the third payment
            // (index 2). A rowno of 0 or below never matches here or in the append below, so such
            // coupons are not output.
            if (reverseCouponsRowNo > 0 && i == reverseCouponsRowNo - 1) {
                for (int j = 0; j < cacheModel.getReverseCoupons().size(); j++) {
                    Payment paymentTemp = cacheModel.getReverseCoupons().get(j);
                    SellPayment sellPayment = transferSellPayment(paymentTemp);

                    sellPayments.add(sellPayment);
                }
                // Resetting to -1 keeps the group from being inserted again and tells the check
                // after the loop that it was placed.
                reverseCouponsRowNo = -1;
            }
            SellPayment sellPayment = transferSellPayment(payment);

            sellPayments.add(sellPayment);
        }

        // A row number beyond the payment count, such as 5 with 3 payments, appends the reverse
        // coupons after all payments.
        if (reverseCouponsRowNo > 0) {
            for (int j = 0; j < cacheModel.getReverseCoupons().size(); j++) {
                Payment paymentTemp = cacheModel.getReverseCoupons().get(j);
                SellPayment sellPayment = transferSellPayment(paymentTemp);

                sellPayments.add(sellPayment);
            }
            reverseCouponsRowNo = -1;
        }

        // Temporary sale payments always come last, after the payments and any reverse coupons.
        if (cacheModel.getTempSalePayments().size() > 0) {
            for (int j = 0; j < cacheModel.getTempSalePayments().size(); j++) {
                Payment paymentTemp = cacheModel.getTempSalePayments().get(j);
                SellPayment sellPayment = transferSellPayment(paymentTemp);

                sellPayments.add(sellPayment);
            }
        }

        return sellPayments;
    }

    /**
     * The new Payment gets a fresh puid, while its rownoId comes from the SellPayment row id
     * during the copy.
     */
    @Override
    public Payment transferPayment(SellPayment s) {
        Payment p = new Payment();
        p.setPuid(String.valueOf(UniqueID.getUniqueID()));
        return SellPaymentToPayment(s, p);
    }

    @Override
    public List<Payment> transferPayment(List<SellPayment> sellPayments) {
        // Uses the non-pay branch, so "05" coupons take their amount rather than payMoney.
        return transferPayment(sellPayments, false);
    }


    @Override
    public List<Payment> transferPayment(List<SellPayment> sellPayments, boolean isPay) {

        // Returns null for a null or empty list, like the other list converters here except
        // transferPosPaymentList.
        if (sellPayments == null || sellPayments.size() == 0) return null;

        List<Payment> payments = new ArrayList<>();
        log.info("isPay:" + isPay);
        for (SellPayment sellPayment : sellPayments) {
            Payment payment = transferPayment(sellPayment);
            log.info("payment.getCouponGroup():" + payment.getCouponGroup());
            //05券金额特殊处理
            if ("05".equals(payment.getCouponGroup())) {
                // ycouponAmount always keeps the SellPayment amount. isPay then picks the value
                // placed in money and amount: with amount 50 and payMoney 30, a pay call stores 30
                // and any other call stores 50, with rate forced to 1.0 either way.
                payment.setYcouponAmount(sellPayment.getAmount());

                if (isPay) {
                    payment.setMoney(sellPayment.getPayMoney());
                    payment.setAmount(sellPayment.getPayMoney());
                    payment.setRate(1.0);
                } else {
                    payment.setMoney(sellPayment.getAmount());
                    payment.setAmount(sellPayment.getAmount());
                    payment.setRate(1.0);
                }

            }

            payments.add(payment);
        }
        // Serialises the whole converted list with fastjson for the log, so its cost grows with
        // list size.
        log.info("payments====》" + JSONObject.toJSONString(payments));
        return payments;
    }

    @Override
    public List<PaymentForPos> transferPosPaymentList(List<Payment> payments) {

        // Returns an empty list instead of null for no input. Unlike
        // transferPaymentsToPosPaymentsList, it adds no payNo fallback.
        if (payments == null || payments.size() == 0) return new ArrayList<>(1);

        List<PaymentForPos> paymentsForPos = new ArrayList<>();
        for (Payment payment : payments) {
            PaymentForPos paymentForPos = new PaymentForPos();
            BeanCopierUtils.copyProperties(payment, paymentForPos);
            paymentsForPos.add(paymentForPos);
        }
        return paymentsForPos;
    }

    /**
     * Returns null for a null or empty list; otherwise one OrdersPayModel per payment, in order.
     */
    @Override
    public List<OrdersPayModel> transferOrdersPayModel(List<Payment> payments) {
        if (payments == null || payments.size() == 0) return null;

        List<OrdersPayModel> saleOrderPays = new ArrayList<>();
        for (Payment payment : payments) {
            OrdersPayModel saleOrderPay = transferOrdersPayModel(payment);
            saleOrderPays.add(saleOrderPay);
        }
        return saleOrderPays;
    }

    /**
     * Each row goes through the SaleOrderPayModel transferPayment2, so it gets a fresh puid but no
     * rownoId from this path.
     */
    @Override
    public List<Payment> transferPayment3(List<SaleOrderPayModel> saleOrderPays) {
        if (saleOrderPays == null || saleOrderPays.size() == 0) return null;

        List<Payment> payments = new ArrayList<>();
        for (SaleOrderPayModel saleOrderPay : saleOrderPays) {
            Payment payment = transferPayment2(saleOrderPay);
            payments.add(payment);
        }
        return payments;
    }

    @Override
    public Payment transferPayment2(SaleOrderPayModel saleOrderPay) {
        Payment p = new Payment();
        p.setPuid(String.valueOf(UniqueID.getUniqueID()));
        return SaleOrderPayToPayment(saleOrderPay, p);
    }

    /**
     * Has no null or empty check, so pays must be a non-null list. An empty list yields an empty
     * result.
     */
    @Override
    public List<PaymentForPos> transferPaymentsToPosPaymentsList(List<Payment> pays) {
        List<PaymentForPos> list = new ArrayList<PaymentForPos>();
        for (Payment pay : pays) {
            list.add(transferPaymentsToPosPaymentsList(pay));
        }
        return list;
    }

    @Override
    public PaymentForPos transferPaymentsToPosPaymentsList(Payment pay) {
        PaymentForPos ofp = new PaymentForPos();
        BeanCopierUtils.copyProperties(pay, ofp);
        //无payNo时用consumersId代替（JFXF除外）
        if (StringUtils.isBlank(ofp.getPayNo()) && StringUtils.isNotBlank(pay.getConsumersId()) && !"JFXF".equals(pay.getCopType())) {
            // Only the copied POS bean is changed; the source Payment keeps its blank payNo.
            ofp.setPayNo(pay.getConsumersId());
        }
        return ofp;
    }

    /**
     * Differs from the OrdersPayModel overload: it also sets copType, but copies no merchant,
     * channel or overall discount values and no memo.
     */
    @Override
    public Payment SaleOrderPayToPayment(SaleOrderPayModel saleOrderPay, Payment p) {

        p.setCouponEventId(saleOrderPay.getCouponEventId());
        p.setMoney(CastUtil.castDouble(saleOrderPay.getMoney()));
        p.setRate(saleOrderPay.getRate());
        p.setCopType(saleOrderPay.getCopType());
        p.setPayName(saleOrderPay.getPayName());
        p.setMisMerchantId(saleOrderPay.getMerchantId());

        p.setPayMemo(saleOrderPay.getPayMemo());
        p.setOverage(CastUtil.castDouble(saleOrderPay.getOverage()));
        p.setCouponPolicyId(saleOrderPay.getCouponPolicyId());
        p.setPayType(saleOrderPay.getPayType());
        p.setCouponTraceSeqno(CastUtil.castLong(saleOrderPay.getCouponTraceSeqno()));
        p.setFlag(String.valueOf(saleOrderPay.getFlag()));
        p.setCouponGroup(saleOrderPay.getCouponGroup());
        p.setCouponBalance(CastUtil.castDouble(saleOrderPay.getCouponBalance()));
        p.setPayCode(saleOrderPay.getPayCode());
        p.setAmount(CastUtil.castDouble(saleOrderPay.getAmount()));
        p.setPayNo(saleOrderPay.getPayNo());
        p.setCouponEventScd(saleOrderPay.getCouponEventScd());
        p.setRowno(saleOrderPay.getRowNo().intValue());
        p.setBatchNo(saleOrderPay.getBatchNo());
        p.setRefCode(saleOrderPay.getRefCode());
        p.setTrace(saleOrderPay.getTrace());
        p.setConsumersId(String.valueOf(saleOrderPay.getConsumersId()));
        p.setCouponIsCash(saleOrderPay.getCouponIsClass());
        p.setDxtype(saleOrderPay.getDxtype());
        p.setCashCost(CastUtil.castDouble(saleOrderPay.getCashCost()));
        p.setMisTerminalId(saleOrderPay.getTerminalId());
        p.setBatchNo(saleOrderPay.getBatchNo());
        p.setAuthCode(saleOrderPay.getAuthCode());

        p.setCouponType(saleOrderPay.getCopType());
        p.setRoundUpOverageValue(CastUtil.castDouble(saleOrderPay.getRoundUpOverageValue()));
        p.setOverPay(0.0);
        p.setExpiryDate(saleOrderPay.getExpiryDate());
        p.setInstallmentTerms(saleOrderPay.getInstallmentTerms());
        p.setFirstInstallmentAmount(CastUtil.castDouble(saleOrderPay.getFirstInstallmentAmount()));
        p.setFirstPaymentDueDate(saleOrderPay.getFirstPaymentDueDate());
        p.setFinalPyamentDueDate(saleOrderPay.getFinalPyamentDueDate());
        p.setPosEntryMode(saleOrderPay.getPosEntryMode());
        p.setDeliveryMemoNumber(saleOrderPay.getDeliveryMemoNumber());
        p.setTrackData(saleOrderPay.getTrackData());
        p.setDescription(saleOrderPay.getDescription());
        p.setMonthlyInstallment(CastUtil.castDouble(saleOrderPay.getMonthlyInstallment()));
        return p;
    }

    /**
     * Plain field copy of an except-pay rule; popZkl on the source maps to popzkl on the target.
     */
    @Override
    public ExceptPay transferExceptPay(SellExceptPay sellExceptPay) {
        ExceptPay pay = new ExceptPay();
        pay.setMode(sellExceptPay.getMode());
        pay.setDescribe(sellExceptPay.getDescribe());
        pay.setPopMode(sellExceptPay.getPopMode());
        pay.setPopzkl(sellExceptPay.getPopZkl());

        pay.setPayType(sellExceptPay.getPayType());
        pay.setPayCode(sellExceptPay.getPayCode());
        pay.setPayName(sellExceptPay.getPayName());
        pay.setCopType(sellExceptPay.getCopType());
        pay.setEventId(sellExceptPay.getEventId());
        pay.setPolicyId(sellExceptPay.getPolicyId());
        pay.setCrdLocation(sellExceptPay.getCrdLocation());
        pay.setCrdLength(sellExceptPay.getCrdLength());
        pay.setCrdBegin(sellExceptPay.getCrdBegin());
        pay.setCrdEnd(sellExceptPay.getCrdEnd());
        pay.setMemo(sellExceptPay.getMemo());

        return pay;
    }

    /**
     * Copies the rule fields and moves its card location, length, range and memo into a
     * one-element crdInfo list. transferExceptPayForPosList may append further entries to that
     * list.
     */
    @Override
    public ExceptPayForPos transferExceptPayForPos(ExceptPay exceptPay) {
        ExceptPayForPos pay = new ExceptPayForPos();
        pay.setMode(exceptPay.getMode());
        pay.setDescribe(exceptPay.getDescribe());
        pay.setPopMode(exceptPay.getPopMode());
        pay.setPopzkl(exceptPay.getPopzkl());

        pay.setPayType(exceptPay.getPayType());
        pay.setPayCode(exceptPay.getPayCode());
        pay.setPayName(exceptPay.getPayName());
        pay.setCopType(exceptPay.getCopType());
        pay.setEventId(exceptPay.getEventId());
        pay.setPolicyId(exceptPay.getPolicyId());
        YpopCrdInfo crdInfo = new YpopCrdInfo();
        crdInfo.setCrdLocation(exceptPay.getCrdLocation());
        crdInfo.setCrdLength(exceptPay.getCrdLength());
        crdInfo.setCrdBegin(exceptPay.getCrdBegin());
        crdInfo.setCrdEnd(exceptPay.getCrdEnd());
        crdInfo.setMemo(exceptPay.getMemo());
        pay.setCrdInfo(new ArrayList<>());
        pay.getCrdInfo().add(crdInfo);
        return pay;
    }

    /**
     * Builds the card-info part alone; the list converter uses it to add a rule's card data to an
     * entry that already exists.
     */
    @Override
    public YpopCrdInfo transferYpopCrdInfo(ExceptPay exceptPay) {
        YpopCrdInfo crdInfo = new YpopCrdInfo();
        crdInfo.setCrdLocation(exceptPay.getCrdLocation());
        crdInfo.setCrdLength(exceptPay.getCrdLength());
        crdInfo.setCrdBegin(exceptPay.getCrdBegin());
        crdInfo.setCrdEnd(exceptPay.getCrdEnd());
        crdInfo.setMemo(exceptPay.getMemo());
        return crdInfo;
    }

    /**
     * Merges rules that share an eventId and payCode into one POS entry with several card infos.
     * For example, rules (E1,P1), (E1,P1) and (E2,P1) give two entries, the first holding two
     * crdInfo items, in order of first appearance.
     */
    @Override
    public List<ExceptPayForPos> transferExceptPayForPosList(List<ExceptPay> exceptPays) {
        List<ExceptPayForPos> exceptPayForPosList = new ArrayList<ExceptPayForPos>();
        for (ExceptPay pay : exceptPays) {
            boolean isAdd = false;
            for (ExceptPayForPos payForPos : exceptPayForPosList) {
                // eventId is compared with == and payCode with equals, so each rule needs a
                // non-null payCode. Each rule scans all entries built so far.
                if (pay.getEventId() == payForPos.getEventId() && pay.getPayCode().equals(payForPos.getPayCode())) {
                    payForPos.getCrdInfo().add(transferYpopCrdInfo(pay));
                    isAdd = true;
                    break;
                }
            }
            if (!isAdd) {
                exceptPayForPosList.add(transferExceptPayForPos(pay));
            }
        }
        return exceptPayForPosList;
    }

    /**
     * Payments go through transferPayment with the caller's isPay flag, so "05" coupons follow the
     * pay or non-pay rule; coupons are converted by the injected couponTransfer.
     */
    @Override
    public AddQrCodeOut transferToAddQrCodeOut(List<SellPayment> sellPayments, List<SellCoupon> couponUses, boolean isPay) {
        AddQrCodeOut addQrCodeOut = new AddQrCodeOut();
        addQrCodeOut.setSellPayment(transferPayment(sellPayments, isPay));
        addQrCodeOut.setSellCoupon(couponTransfer.transferCoupon(couponUses));
        return addQrCodeOut;
    }


}
