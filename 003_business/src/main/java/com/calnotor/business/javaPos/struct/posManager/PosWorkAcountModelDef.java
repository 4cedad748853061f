/*
 * Holds one work-account entry as a plain mutable bean: each field is read and written only
 * through its own getter and setter pair, with no validation, derived values or links between
 * fields. The object starts empty from the default constructor, so every boxed field (Long,
 * Integer, String, Date) is null until set, while amount is a primitive that starts at 0.0.
 * Nothing here enforces the order in which fields are filled or the formats of the string fields.
 */
package com.calnotor.business.javaPos.struct.posManager;

import java.util.Date;

/**
 * PosWorkAcountModelDef
 */
public class PosWorkAcountModelDef {

    /// ph_key
    private Long ph_key;

    /// WORK_ACCOUNT.SEQNO/WORK_ACCOUNT.WORK_ACCOUNT
    private Long seqno;

    /// WORK_ACCOUNT.SYJH
    private String syjh;

    /// WORK_ACCOUNT.VIPNO
    private String cardno;

    /// WORK_ACCOUNT.WORKRQ
    private String rqsj;

    /// WORK_ACCOUNT.WORKNO
    private String rowno;

    /// WORK_ACCOUNT.WORKY
    private String syyh;

    /// WORK_ACCOUNT.LOGTYPE,这个字段 200000指的是erp的积分收款，200001指的是erp的积分充值
    private String logtype;

    /// WORK_ACCOUNT.LOGDESC
    private String logdesc;

    /// WORK_ACCOUNT.MKT
    private String mkt;

    /// ERP工作的品牌编码
    private String erpCode;

    /// erp返回的单据编码 对应obj.id
    private String billno;

    /// erp返回的小票编码 对应obj.billno
    private String saleNo;

    /// WORK_ACCOUNT.SPCOUNT
    private Integer count;

    /// WORK_ACCOUNT.合计
    private double amount;

    /// ENT_ID
    private Long entId;

    ///更新日期
    private String updateDate;

    ///本次同步的批次号
    private Long batchNo;

    ///本次同步状态
    private String synstatus;

    ///本次同步时间
    private Date synDate;

    ///本次同步使用的商品识别码名字
    private String goodsName;

    ///本次同步使用的商品识别码的值
    private String goodsCode;

    ///积分变动授权工号
    private String authorizeGh;

    /**
     * Returns null until a key is set, since the field is a boxed Long.
     */
    public Long getPh_key() {
        return ph_key;
    }

    public void setPh_key(Long ph_key) {
        this.ph_key = ph_key;
    }

    /**
     * Null when unset; unboxing the result into a long would then throw a NullPointerException.
     */
    public Long getSeqno() {
        return seqno;
    }

    public void setSeqno(Long seqno) {
        this.seqno = seqno;
    }

    public String getSyjh() {
        return syjh;
    }

    public void setSyjh(String syjh) {
        this.syjh = syjh;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }
    public String getRqsj() {
        return rqsj;
    }

    public void setRqsj(String rqsj) {
        this.rqsj = rqsj;
    }

    public String getRowno() {
        return rowno;
    }

    public void setRowno(String rowno) {
        this.rowno = rowno;
    }

    public String getSyyh() {
        return syyh;
    }

    public void setSyyh(String syyh) {
        this.syyh = syyh;
    }

    /**
     * The type is kept as a String, so the numeric codes must be matched with string equality;
     * this setter accepts any value, not only the listed codes.
     */
    public String getLogtype() {
        return logtype;
    }

    public void setLogtype(String logtype) {
        this.logtype = logtype;
    }

    public String getLogdesc() {
        return logdesc;
    }

    public void setLogdesc(String logdesc) {
        this.logdesc = logdesc;
    }

    public String getMkt() {
        return mkt;
    }

    public void setMkt(String mkt) {
        this.mkt = mkt;
    }

    public String getErpCode() {
        return erpCode;
    }

    public void setErpCode(String erpCode) {
        this.erpCode = erpCode;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getSaleNo() {
        return saleNo;
    }

    public void setSaleNo(String saleNo) {
        this.saleNo = saleNo;
    }

    /**
     * Boxed Integer, so this may return null; unboxing it into an int would then throw a
     * NullPointerException.
     */
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    /**
     * Primitive double, so an unset amount reads as 0.0 and cannot be told apart from a real zero
     * total.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Null until set, like the other boxed identifiers.
     */
    public Long getEntId() {
        return entId;
    }

    public void setEntId(Long entId) {
        this.entId = entId;
    }

    /**
     * Stored as free text; no date format is checked or parsed here.
     */
    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Null until a batch number is assigned.
     */
    public Long getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(Long batchNo) {
        this.batchNo = batchNo;
    }

    /**
     * Any string is accepted; the allowed status values are not checked here.
     */
    public String getSynstatus() {
        return synstatus;
    }

    public void setSynstatus(String synstatus) {
        this.synstatus = synstatus;
    }

    /**
     * Returns the stored Date object itself, so changing it through the returned reference also
     * changes this bean.
     */
    public Date getSynDate() {
        return synDate;
    }

    /**
     * Keeps the caller's Date reference as-is, so later changes to that object show up here.
     */
    public void setSynDate(Date synDate) {
        this.synDate = synDate;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getAuthorizeGh() {
        return authorizeGh;
    }

    public void setAuthorizeGh(String authorizeGh) {
        this.authorizeGh = authorizeGh;
    }
}
