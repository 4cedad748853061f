/*
 * Maps one row of the syjcashdetail table to a serializable entity with hand-written accessors for
 * every field. Fields without @TableField take their column from the field name, which for single
 * lowercase words such as amount or creator is the name unchanged. No equals, hashCode or toString
 * is defined, so two instances holding the same values compare unequal and print as class name and
 * hash code.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@TableName("syjcashdetail")
public class SyjCashDetailModel implements Serializable {
    @TableField("detailId")
    private Long detailId;
    @TableField("cashId")
    private Long cashId;
    private Long sn;
    private BigDecimal amount;
    /**
     * Explicit names on camelCase fields such as amountDesc, amountTotal and createDate stop the
     * default conversion to amount_desc and the like. Each name must match the column spelling
     * exactly.
     */
    @TableField("amountDesc")
    private String amountDesc;
    private Integer count;
    private Integer ben;
    private Integer number;
    @TableField("amountTotal")
    private BigDecimal amountTotal;
    private String lang;
    private String creator;
    @TableField("createDate")
    private Date createDate;

    @TableField("batchNo")
    private Long batchNo;
    private String synstatus;
    @TableField("synDate")
    private Date synDate;

    public Long getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(Long batchNo) {
        this.batchNo = batchNo;
    }

    public String getSynstatus() {
        return synstatus;
    }

    public void setSynstatus(String synstatus) {
        this.synstatus = synstatus;
    }

    public Date getSynDate() {
        return synDate;
    }

    public void setSynDate(Date synDate) {
        this.synDate = synDate;
    }

    public Long getDetailId() {
        return detailId;
    }

    public void setDetailId(Long detailId) {
        this.detailId = detailId;
    }

    public Long getCashId() {
        return cashId;
    }

    public void setCashId(Long cashId) {
        this.cashId = cashId;
    }

    public Long getSn() {
        return sn;
    }

    public void setSn(Long sn) {
        this.sn = sn;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public void setAmountDesc(String amountDesc) {
        this.amountDesc = amountDesc;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getBen() {
        return ben;
    }

    public void setBen(Integer ben) {
        this.ben = ben;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public BigDecimal getAmountTotal() {
        return amountTotal;
    }

    public void setAmountTotal(BigDecimal amountTotal) {
        this.amountTotal = amountTotal;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
