/*
 * Records one coupon use in a sale order: the transaction row and payment row it belongs to, the
 * coupon type, group and class, the amount used and the original amount, the event and policy ids,
 * and a usage-mode flag. Fields are package-private, so code in the same package can read or write
 * them directly, bypassing the getters and setters. There is no logic, and unset numbers read as 0
 * while unset strings read as null. The fields mirror SaleOrderUseCouponModel, but there the
 * amounts are BigDecimal and the ids are boxed, so copying between the two needs type conversion.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import java.io.Serializable;

public class SaleOrderUseCoupon implements Serializable {

    /**
     * Fixed serial version; keep it stable so serialized instances stay readable.
     */
    private static final long serialVersionUID = 1L;

    int rowNo;// 行号
    /**
     * Text here, while SaleOrderUseCouponModel stores rowNoId as a Long, so a value copied into
     * the model must be parseable as a number.
     */
    String rowNoId;// 交易详细标识
    String payCode;// 付款方式
    int payRowNo;// 付款详细行号
    String couponType;// 券类型
    String couponGroup;// 对应券组合
    String couponClass;// 用券类(01单券 02组合 03商品券)
    /**
     * Both amounts are doubles, so adding many of them can build up binary rounding error; the
     * table model holds the same values as BigDecimal.
     */
    double amount;// 使用金额
    double originalMount;// 原始金额 对于红冲
    long eventId;// 事件ID
    long policyId;// 券政策ID
    String khFlag;// 使用方式 1: 在卡内 2: 在小票
    /**
     * nsta is a plain int that reads as 0 until it is set.
     */
    int nsta;

    public int getRowNo() {
        return rowNo;
    }

    public void setRowNo(int rowNo) {
        this.rowNo = rowNo;
    }

    public String getRowNoId() {
        return rowNoId;
    }

    public void setRowNoId(String rowNoId) {
        this.rowNoId = rowNoId;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public int getPayRowNo() {
        return payRowNo;
    }

    public void setPayRowNo(int payRowNo) {
        this.payRowNo = payRowNo;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getCouponGroup() {
        return couponGroup;
    }

    public void setCouponGroup(String couponGroup) {
        this.couponGroup = couponGroup;
    }

    public String getCouponClass() {
        return couponClass;
    }

    public void setCouponClass(String couponClass) {
        this.couponClass = couponClass;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getOriginalMount() {
        return originalMount;
    }

    public void setOriginalMount(double originalMount) {
        this.originalMount = originalMount;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public long getPolicyId() {
        return policyId;
    }

    public void setPolicyId(long policyId) {
        this.policyId = policyId;
    }

    public String getKhFlag() {
        return khFlag;
    }

    public void setKhFlag(String khFlag) {
        this.khFlag = khFlag;
    }

    public int getNsta() {
        return nsta;
    }

    public void setNsta(int nsta) {
        this.nsta = nsta;
    }
}
