/*
 * Holds one row of the saleordergain table as a MyBatis-Plus entity with twenty-two fields, each
 * with a getter and a setter that returns the instance so several fields can be set in one chained
 * expression. The annotations bind the key field and most other fields to columns by name, and the
 * rest map through MyBatis-Plus's default field-name mapping. Equality and hashing are by value
 * over every field. A canEqual hook keeps comparisons symmetric when subclasses exist, and
 * toString prints every field in declaration order.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@TableName("saleordergain")
public class SaleOrderGainModel implements Serializable {


    /**
     * Because this value is fixed, the serialized form stays readable when fields are added or
     * removed. A field absent from the stream reads as null and an unknown one is skipped, while
     * changing a field's type makes deserialization fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId("ogId")
    private Long ogId;

    /**
     * 企业Id
     */
    @TableField("entId")
    private Long entId;

    /**
     * 分库键
     */
    @TableField("shardingCode")
    private String shardingCode;

    /**
     * 门店编码
     */
    @TableField("shopCode")
    private String shopCode;

    /**
     * sale订单id
     */
    private Long oid;

    /**
     * 优惠券组别
     */
    @TableField("couponGroup")
    private String couponGroup;

    /**
     * 优惠券大类
     */
    @TableField("couponType")
    private String couponType;

    /**
     * 优惠券名称
     */
    @TableField("couponName")
    private String couponName;

    /**
     * 优惠券小类
     */
    @TableField("couponClass")
    private String couponClass;

    /**
     * 账号或手机号
     */
    @TableField("couponAccount")
    private String couponAccount;

    /**
     * 批次号
     */
    @TableField("couponBatchno")
    private Integer couponBatchno;

    /**
     * 事件ID
     */
    @TableField("eventId")
    private Long eventId;

    /**
     * 优惠政策Id
     */
    @TableField("policyId")
    private Long policyId;

    /**
     * 获取的金额
     */
    private BigDecimal amount;

    /**
     * 状态， 0=无效，1=有效
     */
    private Integer nsta;

    /**
     * 生效时间
     */
    @TableField("effDate")
    private String effDate;

    /**
     * 失效时间
     */
    @TableField("expDate")
    private String expDate;

    /**
     * 面额
     */
    @TableField("faceValue")
    private BigDecimal faceValue;

    /**
     * 有效期描述
     */
    @TableField("popDescribe")
    private String popDescribe;

    /**
     * 媒介,WX=微信, IOS=苹果手机, AND=安卓手机
     */
    private String media;

    /**
     * 语言
     */
    private String lang;

    /**
     * 记录时间
     */
    @TableField("receiveDate")
    private Date receiveDate;
    /**
     * Getters hand back the stored reference with no defaulting, so any field never set reads as
     * null. Callers must null-check ogId, entId, oid, couponBatchno, eventId, policyId or nsta
     * before unboxing them into primitives.
     */
    public Long getOgId() {
        return ogId;
    }

    public Long getEntId() {
        return entId;
    }

    public String getShardingCode() {
        return shardingCode;
    }

    public String getShopCode() {
        return shopCode;
    }

    public Long getOid() {
        return oid;
    }

    public String getCouponGroup() {
        return couponGroup;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponClass() {
        return couponClass;
    }

    public String getCouponAccount() {
        return couponAccount;
    }

    public Integer getCouponBatchno() {
        return couponBatchno;
    }

    public Long getEventId() {
        return eventId;
    }

    public Long getPolicyId() {
        return policyId;
    }

    /**
     * BigDecimal values come back exactly as stored, scale included: an amount set as 5.0 reads
     * back as 5.0, not 5.00, and that scale also takes part in equals and hashCode.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public Integer getNsta() {
        return nsta;
    }

    /**
     * Effective and expiry times are plain strings, so nothing checks their format, and comparing
     * two of them orders them as text rather than as dates.
     */
    public String getEffDate() {
        return effDate;
    }

    public String getExpDate() {
        return expDate;
    }

    public BigDecimal getFaceValue() {
        return faceValue;
    }

    public String getPopDescribe() {
        return popDescribe;
    }

    public String getMedia() {
        return media;
    }

    public String getLang() {
        return lang;
    }

    /**
     * Returns the stored Date itself, so changing it through this reference also changes this
     * object's equals and hashCode results. An instance already held in a hash-based set or map
     * would then be looked up in the wrong bucket.
     */
    public Date getReceiveDate() {
        return receiveDate;
    }

    /**
     * Setters assign without any check and return this, so a row can be built in one expression,
     * e.g. new SaleOrderGainModel().setOid(1L).setNsta(1).setAmount(new BigDecimal("5.00")). A
     * null argument is stored as given.
     */
    public SaleOrderGainModel setOgId(final Long ogId) {
        this.ogId = ogId;
        return this;
    }

    public SaleOrderGainModel setEntId(final Long entId) {
        this.entId = entId;
        return this;
    }

    public SaleOrderGainModel setShardingCode(final String shardingCode) {
        this.shardingCode = shardingCode;
        return this;
    }

    public SaleOrderGainModel setShopCode(final String shopCode) {
        this.shopCode = shopCode;
        return this;
    }

    public SaleOrderGainModel setOid(final Long oid) {
        this.oid = oid;
        return this;
    }

    public SaleOrderGainModel setCouponGroup(final String couponGroup) {
        this.couponGroup = couponGroup;
        return this;
    }

    public SaleOrderGainModel setCouponType(final String couponType) {
        this.couponType = couponType;
        return this;
    }

    public SaleOrderGainModel setCouponName(final String couponName) {
        this.couponName = couponName;
        return this;
    }

    public SaleOrderGainModel setCouponClass(final String couponClass) {
        this.couponClass = couponClass;
        return this;
    }

    public SaleOrderGainModel setCouponAccount(final String couponAccount) {
        this.couponAccount = couponAccount;
        return this;
    }

    public SaleOrderGainModel setCouponBatchno(final Integer couponBatchno) {
        this.couponBatchno = couponBatchno;
        return this;
    }

    public SaleOrderGainModel setEventId(final Long eventId) {
        this.eventId = eventId;
        return this;
    }

    public SaleOrderGainModel setPolicyId(final Long policyId) {
        this.policyId = policyId;
        return this;
    }

    /**
     * Stores the given BigDecimal reference. BigDecimal is immutable, so later arithmetic by the
     * caller produces new objects and cannot alter this field.
     */
    public SaleOrderGainModel setAmount(final BigDecimal amount) {
        this.amount = amount;
        return this;
    }

    public SaleOrderGainModel setNsta(final Integer nsta) {
        this.nsta = nsta;
        return this;
    }

    public SaleOrderGainModel setEffDate(final String effDate) {
        this.effDate = effDate;
        return this;
    }

    public SaleOrderGainModel setExpDate(final String expDate) {
        this.expDate = expDate;
        return this;
    }

    public SaleOrderGainModel setFaceValue(final BigDecimal faceValue) {
        this.faceValue = faceValue;
        return this;
    }

    public SaleOrderGainModel setPopDescribe(final String popDescribe) {
        this.popDescribe = popDescribe;
        return this;
    }

    public SaleOrderGainModel setMedia(final String media) {
        this.media = media;
        return this;
    }

    public SaleOrderGainModel setLang(final String lang) {
        this.lang = lang;
        return this;
    }

    /**
     * Keeps the caller's Date instance, so a later setTime on that same Date changes this field
     * too; pass a fresh Date if the caller will go on using its own.
     */
    public SaleOrderGainModel setReceiveDate(final Date receiveDate) {
        this.receiveDate = receiveDate;
        return this;
    }

    @Override
    public String toString() {
        // Each field is printed through its getter in declaration order, null fields show as the
        // text null and the Date uses Date.toString, e.g. SaleOrderGainModel(ogId=null,
        // entId=null, ...) for a fresh instance.
        return "SaleOrderGainModel(ogId=" + this.getOgId() + ", entId=" + this.getEntId() + ", shardingCode=" + this.getShardingCode() + ", shopCode=" + this.getShopCode() + ", oid=" + this.getOid() + ", couponGroup=" + this.getCouponGroup() + ", couponType=" + this.getCouponType() + ", couponName=" + this.getCouponName() + ", couponClass=" + this.getCouponClass() + ", couponAccount=" + this.getCouponAccount() + ", couponBatchno=" + this.getCouponBatchno() + ", eventId=" + this.getEventId() + ", policyId=" + this.getPolicyId() + ", amount=" + this.getAmount() + ", nsta=" + this.getNsta() + ", effDate=" + this.getEffDate() + ", expDate=" + this.getExpDate() + ", faceValue=" + this.getFaceValue() + ", popDescribe=" + this.getPopDescribe() + ", media=" + this.getMedia() + ", lang=" + this.getLang() + ", receiveDate=" + this.getReceiveDate() + ")";
    }

    @Override
    public boolean equals(final Object o) {
        // The same reference short-circuits to true before any field is read.
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false here without a
        // NullPointerException, and any object that is not a SaleOrderGainModel is rejected.
        if (!(o instanceof SaleOrderGainModel)) return false;
        final SaleOrderGainModel other = (SaleOrderGainModel) o;
        // Asks the other object whether it accepts this one. A subclass that overrides canEqual to
        // require its own type makes a.equals(b) and b.equals(a) both false, which keeps equality
        // symmetric.
        if (!other.canEqual(this)) return false;
        // Fields are compared in a fixed order: wrapper numbers first, then strings, decimals and
        // the date. The order only affects how early a mismatch returns, not the result, and all
        // twenty-two fields must match for true.
        Object this$ogId = this.getOgId();
        Object other$ogId = other.getOgId();
        // Each test treats two nulls as equal and one null as unequal, then falls back to the
        // field's own equals, so two distinct Long objects holding 5 compare equal.
        if (this$ogId == null ? other$ogId != null : !this$ogId.equals(other$ogId)) return false;
        Object this$entId = this.getEntId();
        Object other$entId = other.getEntId();
        if (this$entId == null ? other$entId != null : !this$entId.equals(other$entId)) return false;
        Object this$oid = this.getOid();
        Object other$oid = other.getOid();
        if (this$oid == null ? other$oid != null : !this$oid.equals(other$oid)) return false;
        Object this$couponBatchno = this.getCouponBatchno();
        Object other$couponBatchno = other.getCouponBatchno();
        if (this$couponBatchno == null ? other$couponBatchno != null : !this$couponBatchno.equals(other$couponBatchno))
            return false;
        Object this$eventId = this.getEventId();
        Object other$eventId = other.getEventId();
        if (this$eventId == null ? other$eventId != null : !this$eventId.equals(other$eventId)) return false;
        Object this$policyId = this.getPolicyId();
        Object other$policyId = other.getPolicyId();
        if (this$policyId == null ? other$policyId != null : !this$policyId.equals(other$policyId)) return false;
        Object this$nsta = this.getNsta();
        Object other$nsta = other.getNsta();
        if (this$nsta == null ? other$nsta != null : !this$nsta.equals(other$nsta)) return false;
        Object this$shardingCode = this.getShardingCode();
        Object other$shardingCode = other.getShardingCode();
        if (this$shardingCode == null ? other$shardingCode != null : !this$shardingCode.equals(other$shardingCode))
            return false;
        Object this$shopCode = this.getShopCode();
        Object other$shopCode = other.getShopCode();
        if (this$shopCode == null ? other$shopCode != null : !this$shopCode.equals(other$shopCode)) return false;
        Object this$couponGroup = this.getCouponGroup();
        Object other$couponGroup = other.getCouponGroup();
        if (this$couponGroup == null ? other$couponGroup != null : !this$couponGroup.equals(other$couponGroup))
            return false;
        Object this$couponType = this.getCouponType();
        Object other$couponType = other.getCouponType();
        if (this$couponType == null ? other$couponType != null : !this$couponType.equals(other$couponType))
            return false;
        Object this$couponName = this.getCouponName();
        Object other$couponName = other.getCouponName();
        if (this$couponName == null ? other$couponName != null : !this$couponName.equals(other$couponName))
            return false;
        Object this$couponClass = this.getCouponClass();
        Object other$couponClass = other.getCouponClass();
        if (this$couponClass == null ? other$couponClass != null : !this$couponClass.equals(other$couponClass))
            return false;
        Object this$couponAccount = this.getCouponAccount();
        Object other$couponAccount = other.getCouponAccount();
        if (this$couponAccount == null ? other$couponAccount != null : !this$couponAccount.equals(other$couponAccount))
            return false;
        // BigDecimal.equals compares scale as well as value, so amounts of 1.0 and 1.00 make two
        // otherwise identical rows unequal; faceValue below behaves the same way.
        Object this$amount = this.getAmount();
        Object other$amount = other.getAmount();
        if (this$amount == null ? other$amount != null : !this$amount.equals(other$amount)) return false;
        Object this$effDate = this.getEffDate();
        Object other$effDate = other.getEffDate();
        if (this$effDate == null ? other$effDate != null : !this$effDate.equals(other$effDate)) return false;
        Object this$expDate = this.getExpDate();
        Object other$expDate = other.getExpDate();
        if (this$expDate == null ? other$expDate != null : !this$expDate.equals(other$expDate)) return false;
        Object this$faceValue = this.getFaceValue();
        Object other$faceValue = other.getFaceValue();
        if (this$faceValue == null ? other$faceValue != null : !this$faceValue.equals(other$faceValue)) return false;
        Object this$popDescribe = this.getPopDescribe();
        Object other$popDescribe = other.getPopDescribe();
        if (this$popDescribe == null ? other$popDescribe != null : !this$popDescribe.equals(other$popDescribe))
            return false;
        Object this$media = this.getMedia();
        Object other$media = other.getMedia();
        if (this$media == null ? other$media != null : !this$media.equals(other$media)) return false;
        Object this$lang = this.getLang();
        Object other$lang = other.getLang();
        if (this$lang == null ? other$lang != null : !this$lang.equals(other$lang)) return false;
        // Date.equals compares the millisecond value from getTime, so two Date objects for the
        // same instant are equal.
        Object this$receiveDate = this.getReceiveDate();
        Object other$receiveDate = other.getReceiveDate();
        if (this$receiveDate == null ? other$receiveDate != null : !this$receiveDate.equals(other$receiveDate))
            return false;
        return true;
    }

    /**
     * Overridable hook called from equals on the other object. A subclass that adds fields must
     * override it together with equals and hashCode to keep them consistent.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SaleOrderGainModel;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, in the same order, so equal objects always get the
        // same hash. 59 is the multiplier and 43 stands in for any null field.
        int PRIME = 59;
        int result = 1;
        Object $ogId = this.getOgId();
        // For a fresh instance with every field null, the result is 1*59+43 = 102 after ogId, then
        // 102*59+43 = 6061 after entId, and so on through all twenty-two fields.
        result = result * PRIME + ($ogId == null ? 43 : $ogId.hashCode());
        Object $entId = this.getEntId();
        result = result * PRIME + ($entId == null ? 43 : $entId.hashCode());
        Object $oid = this.getOid();
        result = result * PRIME + ($oid == null ? 43 : $oid.hashCode());
        Object $couponBatchno = this.getCouponBatchno();
        result = result * PRIME + ($couponBatchno == null ? 43 : $couponBatchno.hashCode());
        Object $eventId = this.getEventId();
        result = result * PRIME + ($eventId == null ? 43 : $eventId.hashCode());
        Object $policyId = this.getPolicyId();
        result = result * PRIME + ($policyId == null ? 43 : $policyId.hashCode());
        Object $nsta = this.getNsta();
        result = result * PRIME + ($nsta == null ? 43 : $nsta.hashCode());
        Object $shardingCode = this.getShardingCode();
        result = result * PRIME + ($shardingCode == null ? 43 : $shardingCode.hashCode());
        Object $shopCode = this.getShopCode();
        result = result * PRIME + ($shopCode == null ? 43 : $shopCode.hashCode());
        Object $couponGroup = this.getCouponGroup();
        result = result * PRIME + ($couponGroup == null ? 43 : $couponGroup.hashCode());
        Object $couponType = this.getCouponType();
        result = result * PRIME + ($couponType == null ? 43 : $couponType.hashCode());
        Object $couponName = this.getCouponName();
        result = result * PRIME + ($couponName == null ? 43 : $couponName.hashCode());
        Object $couponClass = this.getCouponClass();
        result = result * PRIME + ($couponClass == null ? 43 : $couponClass.hashCode());
        Object $couponAccount = this.getCouponAccount();
        result = result * PRIME + ($couponAccount == null ? 43 : $couponAccount.hashCode());
        Object $amount = this.getAmount();
        // BigDecimal.hashCode also depends on scale, so 1.0 and 1.00 hash differently, which
        // agrees with equals treating them as unequal.
        result = result * PRIME + ($amount == null ? 43 : $amount.hashCode());
        Object $effDate = this.getEffDate();
        result = result * PRIME + ($effDate == null ? 43 : $effDate.hashCode());
        Object $expDate = this.getExpDate();
        result = result * PRIME + ($expDate == null ? 43 : $expDate.hashCode());
        Object $faceValue = this.getFaceValue();
        result = result * PRIME + ($faceValue == null ? 43 : $faceValue.hashCode());
        Object $popDescribe = this.getPopDescribe();
        result = result * PRIME + ($popDescribe == null ? 43 : $popDescribe.hashCode());
        Object $media = this.getMedia();
        result = result * PRIME + ($media == null ? 43 : $media.hashCode());
        Object $lang = this.getLang();
        result = result * PRIME + ($lang == null ? 43 : $lang.hashCode());
        Object $receiveDate = this.getReceiveDate();
        result = result * PRIME + ($receiveDate == null ? 43 : $receiveDate.hashCode());
        // int arithmetic wraps silently on overflow after a few multiplications by 59, so the
        // returned value can be negative, which a hash code is allowed to be.
        return result;
    }
}
