/*
 * Carries the parameters of one POS payment line for a full, deposit, tail or instalment payment
 * as a plain serializable bean. Amounts and rates are doubles, the coupon, enterprise and trace
 * ids are longs, and dates, codes and card data are strings. It holds no logic: callers fill it
 * through setters and read it back through getters. Every field starts at Java's default (0, 0.0
 * or null) until it is set, and nothing checks whether related fields agree with each other.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import java.io.Serializable;

/**
 * 分期付款/定金/全款POS交易参数实体对象
 */
public class SaleOrderTailPayDetail implements Serializable {

    /**
     * Fixed at 1 so that serialized instances can still be read after changes that keep the field
     * layout compatible; removing fields or changing their types can break reading objects that
     * were already stored or are in transit.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 本次支付金额
     */
    private double amount;

    /**
     * 批次号
     */
    private String batchNo;

    /**
     * 资金费用
     */
    private double cashCost;

    /**
     * 卡内余额
     */
    private double couponBalance;

    /**
     * 券事件id
     */
    private long couponEventId;

    /**
     * 券政策ID
     */
    private long couponPolicyId;

    /**
     * 券交易序号
     */
    private String couponTraceSeqno;

    /**
     * 创建日期
     */
    private String createDate;

    /**
     * 客户名称
     */
    private String cusName;

    /**
     * 配送单号
     */
    private String deliveryMemoNumber;

    /**
     * 备注/描述
     */
    private String description;

    /**
     * 企业ID
     */
    private long entId;

    /**
     * 有效期
     */
    private String expiryDate;

    /**
     * 保留尾款日期
     */
    private String finalPaymentDueDate;

    /**
     * 付款行记录标识
     */
    private int flag;

    /**
     * 分期期数
     */
    private int installmentTerms;

    /**
     * 当前操作环境所使用的语言
     */
    private String lang;

    /**
     * 商户号
     */
    private String merchantId;

    /**
     * 每月分摊的分期金额
     */
    private double money;

    /**
     * 每{期数}个月一扣款
     */
    private int monthlyInstallment;

    /**
     * 缺少找零
     */
    private double overage;

    /**
     * 付款行编码
     */
    private String payCode;

    /**
     * 付款方式名称
     */
    private String payName;

    /**
     * 付款方式码
     */
    private String payNo;

    /**
     * 支付类型-定金：1，尾款：2，分期：3，全款0
     */
    private String payType;

    /**
     * 内部扫码方式：0.扫码枪、1.台牌
     */
    private String posEntryMode;

    /**
     * 汇率
     */
    private double rate;

    /**
     * 参考号/人工控券控制
     */
    private String refCode;

    /**
     * 最小面额
     */
    private double roundUpOverageValue;

    /**
     * 行号(付款多次)
     */
    private int rowNo;

    /**
     * 分期付款通知单号
     */
    private String stmpId;

    /**
     * 分期付款通知单号详细Id
     */
    private String stmpdId;

    /**
     * 终端机号
     */
    private String terminalId;

    /**
     * 交易流水号
     */
    private long trace;

    /**
     * 解码磁道数据
     */
    private String trackData;

    /**
     * Returns 0.0 when the amount was never set, so a caller cannot tell an unset amount from a
     * real zero payment.
     */
    public double getAmount() {
        return amount;
    }

    /**
     * No range check is made: negative, zero or NaN values are stored exactly as passed.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getBatchNo() {
        return batchNo;
    }

    /**
     * Stored as text, so any batch format the caller supplies, including leading zeros, comes back
     * unchanged.
     */
    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public double getCashCost() {
        return cashCost;
    }

    public void setCashCost(double cashCost) {
        this.cashCost = cashCost;
    }

    public double getCouponBalance() {
        return couponBalance;
    }

    public void setCouponBalance(double couponBalance) {
        this.couponBalance = couponBalance;
    }

    /**
     * Because this is a primitive long, an unset coupon event id reads as 0 rather than null, and
     * callers that need "no coupon" must treat 0 that way themselves.
     */
    public long getCouponEventId() {
        return couponEventId;
    }

    public void setCouponEventId(long couponEventId) {
        this.couponEventId = couponEventId;
    }

    public long getCouponPolicyId() {
        return couponPolicyId;
    }

    public void setCouponPolicyId(long couponPolicyId) {
        this.couponPolicyId = couponPolicyId;
    }

    public String getCouponTraceSeqno() {
        return couponTraceSeqno;
    }

    public void setCouponTraceSeqno(String couponTraceSeqno) {
        this.couponTraceSeqno = couponTraceSeqno;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * Dates in this bean are plain strings that are neither parsed nor checked, so the writer and
     * the reader must agree on one format.
     */
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public String getDeliveryMemoNumber() {
        return deliveryMemoNumber;
    }

    public void setDeliveryMemoNumber(String deliveryMemoNumber) {
        this.deliveryMemoNumber = deliveryMemoNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getEntId() {
        return entId;
    }

    public void setEntId(long entId) {
        this.entId = entId;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getFinalPaymentDueDate() {
        return finalPaymentDueDate;
    }

    public void setFinalPaymentDueDate(String finalPaymentDueDate) {
        this.finalPaymentDueDate = finalPaymentDueDate;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Any int is accepted and no fixed set of values is enforced here; an unset flag reads as 0.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getInstallmentTerms() {
        return installmentTerms;
    }

    /**
     * The bean does not link installmentTerms, money, monthlyInstallment and amount, so any
     * arithmetic consistency between them has to be kept by the caller.
     */
    public void setInstallmentTerms(int installmentTerms) {
        this.installmentTerms = installmentTerms;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public double getMoney() {
        return money;
    }

    /**
     * Only stores the value; no per-term amount is derived from amount or installmentTerms inside
     * this class.
     */
    public void setMoney(double money) {
        this.money = money;
    }

    public int getMonthlyInstallment() {
        return monthlyInstallment;
    }

    public void setMonthlyInstallment(int monthlyInstallment) {
        this.monthlyInstallment = monthlyInstallment;
    }

    public double getOverage() {
        return overage;
    }

    public void setOverage(double overage) {
        this.overage = overage;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayNo() {
        return payNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * The payment type is kept as a String, so callers must compare it as text such as "1", and an
     * int comparison will never match.
     */
    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPosEntryMode() {
        return posEntryMode;
    }

    public void setPosEntryMode(String posEntryMode) {
        this.posEntryMode = posEntryMode;
    }

    public double getRate() {
        return rate;
    }

    /**
     * Rate defaults to 0.0, so a caller that multiplies by it without setting it first gets 0.
     */
    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public double getRoundUpOverageValue() {
        return roundUpOverageValue;
    }

    /**
     * Stored as passed; no rounding of amounts or overage is done with this value inside the bean.
     */
    public void setRoundUpOverageValue(double roundUpOverageValue) {
        this.roundUpOverageValue = roundUpOverageValue;
    }

    public int getRowNo() {
        return rowNo;
    }

    /**
     * Duplicate row numbers are not detected here, so uniqueness across the payment rows of one
     * order is the caller's job.
     */
    public void setRowNo(int rowNo) {
        this.rowNo = rowNo;
    }

    public String getStmpId() {
        return stmpId;
    }

    /**
     * Both instalment notice ids are strings, so numeric-looking ids keep their exact text.
     */
    public void setStmpId(String stmpId) {
        this.stmpId = stmpId;
    }

    public String getStmpdId() {
        return stmpdId;
    }

    public void setStmpdId(String stmpdId) {
        this.stmpdId = stmpdId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public long getTrace() {
        return trace;
    }

    /**
     * Trace is a primitive long and reads as 0 until it is set.
     */
    public void setTrace(long trace) {
        this.trace = trace;
    }

    public String getTrackData() {
        return trackData;
    }

    /**
     * The track data is kept exactly as set and, like every other field, is part of what gets
     * serialized.
     */
    public void setTrackData(String trackData) {
        this.trackData = trackData;
    }
}
