/*
 * Data block of a gateway reply that describes one order or refund. It carries the order and
 * refund identifiers, a transaction amount and an actual amount, a memo, a list of fund entries,
 * user details and print details. It is filled field by field through setters and read back
 * through getters, and it is the type that ZbBaseResponse holds in its data field. Amounts are
 * kept as strings, so any arithmetic needs parsing first.
 */
package com.calnotor.business.model.response;

import com.calnotor.business.javaPos.struct.allVpay.response.ZhongbaiFund;
import com.calnotor.business.javaPos.struct.allVpay.response.ZhongbaiPrint;
import com.calnotor.business.javaPos.struct.allVpay.response.ZhongbaiUsr;

import java.util.List;

public class ZhongbaiData {
    private String gmt;
    private String codeType;
    private String orderNo;
    private String orderId;
    private String refundNo;
    private String refundId;
    /**
     * Amounts are stored as text, so parse them before comparing: string order is not numeric
     * order, since "9" sorts after "10".
     */
    private String transAmt;
    private String factAmt;
    /**
     * This is the only primitive field. It defaults to 0 rather than null when never set, so a
     * stored 0 cannot be told apart from an absent value.
     */
    private long nti;
    private String memo;
    /**
     * Fund entries for the transaction. getFunds returns the stored list itself, so changes made
     * through it also change this object.
     */
    private List<ZhongbaiFund> funds;
    private ZhongbaiUsr usr;
    /**
     * The field is named prn, so its accessors are getPrn and setPrn, and a bean-based JSON mapper
     * would map it to a property called prn.
     */
    private ZhongbaiPrint prn;

    public String getGmt() {
        return gmt;
    }

    public void setGmt(String gmt) {
        this.gmt = gmt;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRefundNo() {
        return refundNo;
    }

    public void setRefundNo(String refundNo) {
        this.refundNo = refundNo;
    }

    public String getRefundId() {
        return refundId;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public String getTransAmt() {
        return transAmt;
    }

    public void setTransAmt(String transAmt) {
        this.transAmt = transAmt;
    }

    public String getFactAmt() {
        return factAmt;
    }

    public void setFactAmt(String factAmt) {
        this.factAmt = factAmt;
    }

    public long getNti() {
        return nti;
    }

    public void setNti(long nti) {
        this.nti = nti;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public ZhongbaiUsr getUsr() {
        return usr;
    }

    public void setUsr(ZhongbaiUsr usr) {
        this.usr = usr;
    }

    public ZhongbaiPrint getPrn() {
        return prn;
    }

    public void setPrn(ZhongbaiPrint prn) {
        this.prn = prn;
    }

    public List<ZhongbaiFund> getFunds() {
        return funds;
    }

    public void setFunds(List<ZhongbaiFund> funds) {
        this.funds = funds;
    }
}
