/*
 * Serializable JavaBean for one supplier record, with private fields and one getter and setter per
 * field; none of them validates or converts anything. Dates such as updateDate, createDate and
 * erpUpdateDate stay as strings exactly as passed in. The fields entId, seqNum and minzkl are
 * primitive ints, so they read 0 rather than null when never set. WholesalerdataOut carries lists
 * of these records.
 */
package com.calnotor.business.model;

import java.io.Serializable;

public class Wholesalerdata implements Serializable {
    /**
     * A fixed value, so Java serialization does not compute an ID from the class shape; adding or
     * removing a field does not by itself change this ID.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 授权中心号
     */
    private String shopCode;
    /**
     * 录入人
     */
    private String creator;
    /**
     * 接口传过来的时间
     */
    private String updateDate;
    /**
     * FLAG
     */
    private String flag;
    /**
     * ENT_ID
     */
    private int entId;
    /**
     * 供应商级别
     */
    private String level;
    /**
     * SEQNUM
     */
    private int seqNum;
    /**
     * 录入人
     */
    private String modifier;
    /**
     * 供应商编号
     */
    private String wdCode;
    /**
     * 总录入
     */
    private String leadIn;
    /**
     * 处理类型
     */
    private String dealType;
    /**
     * 类型
     */
    private String type;
    /**
     * 总修改日期
     */
    private String enteringDate;
    /**
     * 是否认证
     */
    private String isCert;
    /**
     *录入人姓名 
     */
    private String entering;
    /**
     * MINZKL
     */
    private int minzkl;
    /**
     * ERP修改人
     */
    private String erpModifier;
    /**
     * 总录入
     */
    private String leadInDate;
    /**
     * wid
     */
    private String wid;
    /**
     * 供应商英文名称
     */
    private String cName;
    /**
     * erp编号
     */
    private String erpCode;
    /**
     * ERP修改日期
     */
    private String erpUpdateDate;
    /**
     * 创建日期
     */
    private String createDate;
    /**
     * 状态
     */
    private String status;
    /**
     * 合同主体
     */
    private String shopName;

    public String getShopCode() {
        return shopCode;
    }

    /**
     * The shop code is stored as passed, with no trimming or null check.
     */
    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Returns the time text as received; no parsing or format check happens here.
     */
    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Primitive int, so an unset ID reads as 0, which callers cannot tell apart from an explicit
     * 0.
     */
    public int getEntId() {
        return entId;
    }

    public void setEntId(int entId) {
        this.entId = entId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * As with entId, this reads 0 when never set.
     */
    public int getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getWdCode() {
        return wdCode;
    }

    public void setWdCode(String wdCode) {
        this.wdCode = wdCode;
    }

    public String getLeadIn() {
        return leadIn;
    }

    public void setLeadIn(String leadIn) {
        this.leadIn = leadIn;
    }

    public String getDealType() {
        return dealType;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEnteringDate() {
        return enteringDate;
    }

    public void setEnteringDate(String enteringDate) {
        this.enteringDate = enteringDate;
    }

    public String getIsCert() {
        return isCert;
    }

    public void setIsCert(String isCert) {
        this.isCert = isCert;
    }

    public String getEntering() {
        return entering;
    }

    public void setEntering(String entering) {
        this.entering = entering;
    }

    /**
     * Also a primitive int, so an absent value arrives as 0.
     */
    public int getMinzkl() {
        return minzkl;
    }

    public void setMinzkl(int minzkl) {
        this.minzkl = minzkl;
    }

    public String getErpModifier() {
        return erpModifier;
    }

    public void setErpModifier(String erpModifier) {
        this.erpModifier = erpModifier;
    }

    public String getLeadInDate() {
        return leadInDate;
    }

    public void setLeadInDate(String leadInDate) {
        this.leadInDate = leadInDate;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    /**
     * The lower-case c after get keeps JavaBeans introspection naming this property cName;
     * renaming the method to getCName would make tools see CName instead.
     */
    public String getcName() {
        return cName;
    }

    /**
     * Paired with getcName. Keep both names in step, or frameworks that bind by bean property will
     * see a read-only or write-only property.
     */
    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getErpCode() {
        return erpCode;
    }

    public void setErpCode(String erpCode) {
        this.erpCode = erpCode;
    }

    public String getErpUpdateDate() {
        return erpUpdateDate;
    }

    public void setErpUpdateDate(String erpUpdateDate) {
        this.erpUpdateDate = erpUpdateDate;
    }

    /**
     * The creation date is held as text, like the other date fields.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * Stores the reference as given; null is accepted, as with every other setter here.
     */
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

}
