/*
 * Holds one row of the syjcashlog table: register and cashier identifiers, open and close times,
 * running sales counts and amounts, sync state and shift. MyBatis-Plus binds the class to the
 * table through @TableName and binds fields to columns; @TableField pins the column name for the
 * camelCase fields that carry it. Each of the 26 fields is a reference type (Long, String, Date or
 * BigDecimal), so each can be null, and the getters and setters pass values through with no
 * checks. equals, hashCode and toString all walk the same 26 fields.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import java.math.BigDecimal;
import java.util.Date;

/**
 * MyBatis-Plus reads this annotation to pick the table name, so renaming the class does not move
 * the mapping, but changing this string does.
 */
@TableName("syjcashlog")
public class SyjCashLogModel {
    private Long ph_key;//收银终端主键
    private String mkt;//渠道
    @TableField(value = "erpCode")
    private String erpCode;//商户编号
    private String syjh;//收银机号
    private String syjcursyyh;//当前收银员
    private Date syjopentime;//开机时间
    private Date syjcleartime;//关机时间
    private String syjcurstatus;//当前状态
    private Date syjcurtime;//最近更新时间
    private Long syjcurinvbs;//正常销售笔数
    /**
     * Amounts are BigDecimal rather than double, so sums stay exact in decimal, but equality
     * between two models is scale-sensitive: 10.0 and 10.00 compare unequal in equals below.
     */
    private BigDecimal syjcurinvje;//正常销售金额
    private BigDecimal syjcurcashje;//现金金额
    private BigDecimal syjcurpreje;//预收款金额
    private Long syjcurnum;//更新次数
    private String status;//0：关闭 1：打开
    private Long insertprecashcount;
    private Long syjpaycount;
    @TableField(value = "updateDate")
    private Date updateDate;//查询状态时间
    @TableField(value = "accountDate")
    private Date accountDate;
    private BigDecimal syjpaycashje;
    @TableField(value = "batchNo")
    private Long batchNo;//对账批次
    private String synstatus;//同步标记 0-待同步 1-已同步 2-已关闭
    @TableField(value = "synDate")
    private Date synDate;//同步日期
    private Long cancelph_key;// 关机收银员ID
    private String authsyyh;//上一次操作开机收银员
    private String orderShift;//班次

    public Long getPh_key() {
        return this.ph_key;
    }

    public String getMkt() {
        return this.mkt;
    }

    public String getErpCode() {
        return this.erpCode;
    }

    public String getSyjh() {
        return this.syjh;
    }

    public String getSyjcursyyh() {
        return this.syjcursyyh;
    }

    /**
     * Returns the stored Date object itself, not a copy; Date is mutable, so calling setTime on
     * the result changes this model, including its equals and hashCode results.
     */
    public Date getSyjopentime() {
        return this.syjopentime;
    }

    public Date getSyjcleartime() {
        return this.syjcleartime;
    }

    public String getSyjcurstatus() {
        return this.syjcurstatus;
    }

    public Date getSyjcurtime() {
        return this.syjcurtime;
    }

    public Long getSyjcurinvbs() {
        return this.syjcurinvbs;
    }

    public BigDecimal getSyjcurinvje() {
        return this.syjcurinvje;
    }

    public BigDecimal getSyjcurcashje() {
        return this.syjcurcashje;
    }

    public BigDecimal getSyjcurpreje() {
        return this.syjcurpreje;
    }

    public Long getSyjcurnum() {
        return this.syjcurnum;
    }

    public String getStatus() {
        return this.status;
    }

    public Long getInsertprecashcount() {
        return this.insertprecashcount;
    }

    public Long getSyjpaycount() {
        return this.syjpaycount;
    }

    public Date getUpdateDate() {
        return this.updateDate;
    }

    public Date getAccountDate() {
        return this.accountDate;
    }

    public BigDecimal getSyjpaycashje() {
        return this.syjpaycashje;
    }

    public Long getBatchNo() {
        return this.batchNo;
    }

    public String getSynstatus() {
        return this.synstatus;
    }

    public Date getSynDate() {
        return this.synDate;
    }

    public Long getCancelph_key() {
        return this.cancelph_key;
    }

    public String getAuthsyyh() {
        return this.authsyyh;
    }

    public String getOrderShift() {
        return this.orderShift;
    }

    /**
     * Setters assign the argument as given, with no null or range check, so a null here flows
     * straight into equals, hashCode and toString, each of which treats null explicitly.
     */
    public void setPh_key(final Long ph_key) {
        this.ph_key = ph_key;
    }

    public void setMkt(final String mkt) {
        this.mkt = mkt;
    }

    public void setErpCode(final String erpCode) {
        this.erpCode = erpCode;
    }

    public void setSyjh(final String syjh) {
        this.syjh = syjh;
    }

    public void setSyjcursyyh(final String syjcursyyh) {
        this.syjcursyyh = syjcursyyh;
    }

    /**
     * The Date reference is kept, not copied, so a caller that later mutates the same Date object
     * also changes this field.
     */
    public void setSyjopentime(final Date syjopentime) {
        this.syjopentime = syjopentime;
    }

    public void setSyjcleartime(final Date syjcleartime) {
        this.syjcleartime = syjcleartime;
    }

    public void setSyjcurstatus(final String syjcurstatus) {
        this.syjcurstatus = syjcurstatus;
    }

    public void setSyjcurtime(final Date syjcurtime) {
        this.syjcurtime = syjcurtime;
    }

    public void setSyjcurinvbs(final Long syjcurinvbs) {
        this.syjcurinvbs = syjcurinvbs;
    }

    public void setSyjcurinvje(final BigDecimal syjcurinvje) {
        this.syjcurinvje = syjcurinvje;
    }

    public void setSyjcurcashje(final BigDecimal syjcurcashje) {
        this.syjcurcashje = syjcurcashje;
    }

    public void setSyjcurpreje(final BigDecimal syjcurpreje) {
        this.syjcurpreje = syjcurpreje;
    }

    public void setSyjcurnum(final Long syjcurnum) {
        this.syjcurnum = syjcurnum;
    }

    /**
     * Any string is accepted here; nothing in this class limits status to the two values named in
     * its field comment.
     */
    public void setStatus(final String status) {
        this.status = status;
    }

    public void setInsertprecashcount(final Long insertprecashcount) {
        this.insertprecashcount = insertprecashcount;
    }

    public void setSyjpaycount(final Long syjpaycount) {
        this.syjpaycount = syjpaycount;
    }

    public void setUpdateDate(final Date updateDate) {
        this.updateDate = updateDate;
    }

    public void setAccountDate(final Date accountDate) {
        this.accountDate = accountDate;
    }

    public void setSyjpaycashje(final BigDecimal syjpaycashje) {
        this.syjpaycashje = syjpaycashje;
    }

    public void setBatchNo(final Long batchNo) {
        this.batchNo = batchNo;
    }

    public void setSynstatus(final String synstatus) {
        this.synstatus = synstatus;
    }

    public void setSynDate(final Date synDate) {
        this.synDate = synDate;
    }

    public void setCancelph_key(final Long cancelph_key) {
        this.cancelph_key = cancelph_key;
    }

    public void setAuthsyyh(final String authsyyh) {
        this.authsyyh = authsyyh;
    }

    public void setOrderShift(final String orderShift) {
        this.orderShift = orderShift;
    }

    /**
     * Compares all 26 fields and returns false at the first mismatch: first the seven Long fields,
     * then the String, Date and BigDecimal fields. Because ph_key and the running counters are
     * included, two instances holding the same ph_key but a different syjcurnum are unequal.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SyjCashLogModel)) return false;
        final SyjCashLogModel other = (SyjCashLogModel) o;
        // Asking the other object whether it accepts this one keeps equals symmetric if a subclass
        // overrides canEqual to reject plain SyjCashLogModel instances; without it, a.equals(b)
        // could be true while b.equals(a) is false.
        if (!other.canEqual(this)) return false;
        final Object this$ph_key = this.getPh_key();
        final Object other$ph_key = other.getPh_key();
        // Null-safe comparison: two nulls count as equal, a null and a non-null are unequal, and
        // otherwise the field's own equals decides, so no NullPointerException arises from any
        // null field.
        if (this$ph_key == null ? other$ph_key != null : !this$ph_key.equals(other$ph_key)) return false;
        final Object this$syjcurinvbs = this.getSyjcurinvbs();
        final Object other$syjcurinvbs = other.getSyjcurinvbs();
        if (this$syjcurinvbs == null ? other$syjcurinvbs != null : !this$syjcurinvbs.equals(other$syjcurinvbs))
            return false;
        final Object this$syjcurnum = this.getSyjcurnum();
        final Object other$syjcurnum = other.getSyjcurnum();
        if (this$syjcurnum == null ? other$syjcurnum != null : !this$syjcurnum.equals(other$syjcurnum)) return false;
        final Object this$insertprecashcount = this.getInsertprecashcount();
        final Object other$insertprecashcount = other.getInsertprecashcount();
        if (this$insertprecashcount == null ? other$insertprecashcount != null : !this$insertprecashcount.equals(other$insertprecashcount))
            return false;
        final Object this$syjpaycount = this.getSyjpaycount();
        final Object other$syjpaycount = other.getSyjpaycount();
        if (this$syjpaycount == null ? other$syjpaycount != null : !this$syjpaycount.equals(other$syjpaycount))
            return false;
        final Object this$batchNo = this.getBatchNo();
        final Object other$batchNo = other.getBatchNo();
        if (this$batchNo == null ? other$batchNo != null : !this$batchNo.equals(other$batchNo)) return false;
        final Object this$cancelph_key = this.getCancelph_key();
        final Object other$cancelph_key = other.getCancelph_key();
        if (this$cancelph_key == null ? other$cancelph_key != null : !this$cancelph_key.equals(other$cancelph_key))
            return false;
        final Object this$mkt = this.getMkt();
        final Object other$mkt = other.getMkt();
        if (this$mkt == null ? other$mkt != null : !this$mkt.equals(other$mkt)) return false;
        final Object this$erpCode = this.getErpCode();
        final Object other$erpCode = other.getErpCode();
        if (this$erpCode == null ? other$erpCode != null : !this$erpCode.equals(other$erpCode)) return false;
        final Object this$syjh = this.getSyjh();
        final Object other$syjh = other.getSyjh();
        if (this$syjh == null ? other$syjh != null : !this$syjh.equals(other$syjh)) return false;
        final Object this$syjcursyyh = this.getSyjcursyyh();
        final Object other$syjcursyyh = other.getSyjcursyyh();
        if (this$syjcursyyh == null ? other$syjcursyyh != null : !this$syjcursyyh.equals(other$syjcursyyh))
            return false;
        final Object this$syjopentime = this.getSyjopentime();
        final Object other$syjopentime = other.getSyjopentime();
        // Date.equals compares millisecond values, so two open times that print the same to the
        // second but differ in milliseconds are unequal.
        if (this$syjopentime == null ? other$syjopentime != null : !this$syjopentime.equals(other$syjopentime))
            return false;
        final Object this$syjcleartime = this.getSyjcleartime();
        final Object other$syjcleartime = other.getSyjcleartime();
        if (this$syjcleartime == null ? other$syjcleartime != null : !this$syjcleartime.equals(other$syjcleartime))
            return false;
        final Object this$syjcurstatus = this.getSyjcurstatus();
        final Object other$syjcurstatus = other.getSyjcurstatus();
        if (this$syjcurstatus == null ? other$syjcurstatus != null : !this$syjcurstatus.equals(other$syjcurstatus))
            return false;
        final Object this$syjcurtime = this.getSyjcurtime();
        final Object other$syjcurtime = other.getSyjcurtime();
        if (this$syjcurtime == null ? other$syjcurtime != null : !this$syjcurtime.equals(other$syjcurtime))
            return false;
        final Object this$syjcurinvje = this.getSyjcurinvje();
        final Object other$syjcurinvje = other.getSyjcurinvje();
        // BigDecimal.equals checks both value and scale: syjcurinvje of 5.0 against 5.00 fails
        // here even though compareTo would report them as equal.
        if (this$syjcurinvje == null ? other$syjcurinvje != null : !this$syjcurinvje.equals(other$syjcurinvje))
            return false;
        final Object this$syjcurcashje = this.getSyjcurcashje();
        final Object other$syjcurcashje = other.getSyjcurcashje();
        if (this$syjcurcashje == null ? other$syjcurcashje != null : !this$syjcurcashje.equals(other$syjcurcashje))
            return false;
        final Object this$syjcurpreje = this.getSyjcurpreje();
        final Object other$syjcurpreje = other.getSyjcurpreje();
        if (this$syjcurpreje == null ? other$syjcurpreje != null : !this$syjcurpreje.equals(other$syjcurpreje))
            return false;
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        final Object this$updateDate = this.getUpdateDate();
        final Object other$updateDate = other.getUpdateDate();
        if (this$updateDate == null ? other$updateDate != null : !this$updateDate.equals(other$updateDate))
            return false;
        final Object this$accountDate = this.getAccountDate();
        final Object other$accountDate = other.getAccountDate();
        if (this$accountDate == null ? other$accountDate != null : !this$accountDate.equals(other$accountDate))
            return false;
        final Object this$syjpaycashje = this.getSyjpaycashje();
        final Object other$syjpaycashje = other.getSyjpaycashje();
        if (this$syjpaycashje == null ? other$syjpaycashje != null : !this$syjpaycashje.equals(other$syjpaycashje))
            return false;
        final Object this$synstatus = this.getSynstatus();
        final Object other$synstatus = other.getSynstatus();
        if (this$synstatus == null ? other$synstatus != null : !this$synstatus.equals(other$synstatus)) return false;
        final Object this$synDate = this.getSynDate();
        final Object other$synDate = other.getSynDate();
        if (this$synDate == null ? other$synDate != null : !this$synDate.equals(other$synDate)) return false;
        final Object this$authsyyh = this.getAuthsyyh();
        final Object other$authsyyh = other.getAuthsyyh();
        if (this$authsyyh == null ? other$authsyyh != null : !this$authsyyh.equals(other$authsyyh)) return false;
        final Object this$orderShift = this.getOrderShift();
        final Object other$orderShift = other.getOrderShift();
        if (this$orderShift == null ? other$orderShift != null : !this$orderShift.equals(other$orderShift))
            return false;
        // Reached only when every one of the 26 pairs matched.
        return true;
    }

    /**
     * Any SyjCashLogModel, including a subclass instance that does not override this, is accepted
     * as a comparison partner.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SyjCashLogModel;
    }

    /**
     * Folds the same 26 fields that equals compares, in the same order, so objects equal under
     * equals always produce the same hash. Because the hash depends on mutable fields, changing
     * any field after putting the object into a HashSet or HashMap key leaves it filed under its
     * old hash.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $ph_key = this.getPh_key();
        // A null field adds 43 instead of a hash code; with ph_key null, result becomes 1 * 59 +
        // 43 = 102, and a second null field gives 102 * 59 + 43 = 6061.
        result = result * PRIME + ($ph_key == null ? 43 : $ph_key.hashCode());
        final Object $syjcurinvbs = this.getSyjcurinvbs();
        result = result * PRIME + ($syjcurinvbs == null ? 43 : $syjcurinvbs.hashCode());
        final Object $syjcurnum = this.getSyjcurnum();
        result = result * PRIME + ($syjcurnum == null ? 43 : $syjcurnum.hashCode());
        final Object $insertprecashcount = this.getInsertprecashcount();
        result = result * PRIME + ($insertprecashcount == null ? 43 : $insertprecashcount.hashCode());
        final Object $syjpaycount = this.getSyjpaycount();
        result = result * PRIME + ($syjpaycount == null ? 43 : $syjpaycount.hashCode());
        final Object $batchNo = this.getBatchNo();
        result = result * PRIME + ($batchNo == null ? 43 : $batchNo.hashCode());
        final Object $cancelph_key = this.getCancelph_key();
        result = result * PRIME + ($cancelph_key == null ? 43 : $cancelph_key.hashCode());
        final Object $mkt = this.getMkt();
        result = result * PRIME + ($mkt == null ? 43 : $mkt.hashCode());
        final Object $erpCode = this.getErpCode();
        result = result * PRIME + ($erpCode == null ? 43 : $erpCode.hashCode());
        final Object $syjh = this.getSyjh();
        result = result * PRIME + ($syjh == null ? 43 : $syjh.hashCode());
        final Object $syjcursyyh = this.getSyjcursyyh();
        result = result * PRIME + ($syjcursyyh == null ? 43 : $syjcursyyh.hashCode());
        final Object $syjopentime = this.getSyjopentime();
        result = result * PRIME + ($syjopentime == null ? 43 : $syjopentime.hashCode());
        final Object $syjcleartime = this.getSyjcleartime();
        result = result * PRIME + ($syjcleartime == null ? 43 : $syjcleartime.hashCode());
        final Object $syjcurstatus = this.getSyjcurstatus();
        result = result * PRIME + ($syjcurstatus == null ? 43 : $syjcurstatus.hashCode());
        final Object $syjcurtime = this.getSyjcurtime();
        result = result * PRIME + ($syjcurtime == null ? 43 : $syjcurtime.hashCode());
        final Object $syjcurinvje = this.getSyjcurinvje();
        result = result * PRIME + ($syjcurinvje == null ? 43 : $syjcurinvje.hashCode());
        final Object $syjcurcashje = this.getSyjcurcashje();
        result = result * PRIME + ($syjcurcashje == null ? 43 : $syjcurcashje.hashCode());
        final Object $syjcurpreje = this.getSyjcurpreje();
        result = result * PRIME + ($syjcurpreje == null ? 43 : $syjcurpreje.hashCode());
        final Object $status = this.getStatus();
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        final Object $updateDate = this.getUpdateDate();
        result = result * PRIME + ($updateDate == null ? 43 : $updateDate.hashCode());
        final Object $accountDate = this.getAccountDate();
        result = result * PRIME + ($accountDate == null ? 43 : $accountDate.hashCode());
        final Object $syjpaycashje = this.getSyjpaycashje();
        result = result * PRIME + ($syjpaycashje == null ? 43 : $syjpaycashje.hashCode());
        final Object $synstatus = this.getSynstatus();
        result = result * PRIME + ($synstatus == null ? 43 : $synstatus.hashCode());
        final Object $synDate = this.getSynDate();
        result = result * PRIME + ($synDate == null ? 43 : $synDate.hashCode());
        final Object $authsyyh = this.getAuthsyyh();
        result = result * PRIME + ($authsyyh == null ? 43 : $authsyyh.hashCode());
        final Object $orderShift = this.getOrderShift();
        result = result * PRIME + ($orderShift == null ? 43 : $orderShift.hashCode());
        // Int multiplication wraps silently on overflow after a few fields; this is expected and
        // keeps the result deterministic for equal inputs.
        return result;
    }

    /**
     * Lists all 26 fields in declaration order; null fields print as null, and Date and BigDecimal
     * values use their own toString forms.
     */
    public String toString() {
        return "SyjCashLogModel(ph_key=" + this.getPh_key() + ", mkt=" + this.getMkt() + ", erpCode=" + this.getErpCode() + ", syjh=" + this.getSyjh() + ", syjcursyyh=" + this.getSyjcursyyh() + ", syjopentime=" + this.getSyjopentime() + ", syjcleartime=" + this.getSyjcleartime() + ", syjcurstatus=" + this.getSyjcurstatus() + ", syjcurtime=" + this.getSyjcurtime() + ", syjcurinvbs=" + this.getSyjcurinvbs() + ", syjcurinvje=" + this.getSyjcurinvje() + ", syjcurcashje=" + this.getSyjcurcashje() + ", syjcurpreje=" + this.getSyjcurpreje() + ", syjcurnum=" + this.getSyjcurnum() + ", status=" + this.getStatus() + ", insertprecashcount=" + this.getInsertprecashcount() + ", syjpaycount=" + this.getSyjpaycount() + ", updateDate=" + this.getUpdateDate() + ", accountDate=" + this.getAccountDate() + ", syjpaycashje=" + this.getSyjpaycashje() + ", batchNo=" + this.getBatchNo() + ", synstatus=" + this.getSynstatus() + ", synDate=" + this.getSynDate() + ", cancelph_key=" + this.getCancelph_key() + ", authsyyh=" + this.getAuthsyyh() + ", orderShift=" + this.getOrderShift() + ")";
    }
}
