/*
 * Holds one coupon record as a mutable bean that fastjson binds to and from JSON: @JSONField maps
 * snake_case keys such as coupon_group or face_value onto camelCase fields, and unannotated fields
 * use their own names. Every instance field has a plain getter and setter with no checks or
 * conversion, so values stay exactly as parsed or set. equals, hashCode and toString each walk all
 * 41 instance fields through the getters, so two coupons match only when every field matches. A
 * new field must be added to all three methods to keep them in step.
 */
package com.calnotor.business.javaPos.struct.promotionCentre;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance writes the couponMutex list object too, so that list must
 * itself be serializable at runtime.
 */
public class SellCoupon implements Cloneable, Serializable {

    /**
     * A fixed version number means Java serialization does not compute one from the class shape,
     * so adding a field does not by itself make older serialized coupons fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * No annotation here, so the JSON key is the property name "mode". The same holds for
     * describe, account, amount, available, balance, limit, rate, media and money.
     */
    private String mode;

    @JSONField(name = "coupon_group")
    String couponGroup;

    @JSONField(name = "coupon_type")
    String couponType;

    @JSONField(name = "coupon_name")
    String couponName;

    /**
     * The getter is getCouponclass with a lowercase c, so this value appears as "couponclass" in
     * toString but as coupon_class in JSON.
     */
    @JSONField(name = "coupon_class")
    String couponclass;

    String describe;

    String account;

    /**
     * Primitive numbers such as this one default to 0.0 when the JSON key is absent, so a missing
     * value and a real zero cannot be told apart after parsing.
     */
    @JSONField(name = "face_value")
    double faceValue;

    double amount;

    @JSONField(name = "eff_date")
    String effDate;

    @JSONField(name = "exp_date")
    String expDate;

    /**
     * Long ids default to 0 when absent, and equals compares them with == rather than through
     * boxing.
     */
    @JSONField(name = "gain_event_id")
    long gainEventId;

    @JSONField(name = "gain_policy_id")
    long gainPolicyId;

    @JSONField(name = "coupon_need_pwd")
    private String couponNeedPwd;

    @JSONField(name = "coupon_event_scd")
    private String couponEventScd;

    @JSONField(name = "coupon_event_id")
    private long couponEventId;

    @JSONField(name = "coupon_policy_id")
    private long couponPolicyId;

    @JSONField(name = "coupon_is_cash")
    private String couponIsCash;

    /**
     * May stay null when the key is absent. equals and hashCode treat null as its own value rather
     * than as an empty list.
     */
    @JSONField(name = "coupon_mutex")
    private List<String> couponMutex; // 互斥券列表

    @JSONField(name = "paycode")
    private String payCode;

    private double available;

    private double balance;

    /**
     * Held as a whole number, while the separate limitJe value below is kept as a string.
     */
    private long limit;

    private double rate;

    /**
     * Read together with pointExchangeMoney below; this class stores both as given and never
     * derives one from the other.
     */
    @JSONField(name = "point_exchange")
    private long pointExchange;
    @JSONField(name = "point_exchange_money")
    private double pointExchangeMoney;

    @JSONField(name = "src_accntno")
    private String srcAccntno;
    @JSONField(name = "cash_cost")
    private double cashCost;//券的现金成本
    @JSONField(name = "consumers_id")
    private String consumersId;
    private String media;
    /**
     * Kept as the raw JSON text, not parsed into an object here, so equals compares the exact
     * string and a reordered but equivalent JSON text counts as different.
     */
    @JSONField(name = "accnt_ext")
    private String accntExt;// 券的扩展项 json串
    @JSONField(name = "src_channel")
    private String srcChannel;
    @JSONField(name = "src_buid")
    private String srcBuid;
    @JSONField(name = "use_scope")
    private String useScope;
    @JSONField(name="coupon_repeat_use")
    private String couponRepeatUse;
    /**
     * Stored as text, so any numeric use needs parsing by the caller, and "10" and "10.0" are
     * unequal under equals.
     */
    @JSONField(name = "limitje")
    private String limitJe;

    @JSONField(name = "detail_usage_desc")
    private String usageDesc;

    @JSONField(name = "detail_usage_rule")
    private String usageRule;
    /**
     * Not annotated, so it binds to the JSON key "money" and is unrelated to faceValue or amount
     * unless the caller sets it.
     */
    private double money;

    public String getUsageDesc() {
        return usageDesc;
    }

    public void setUsageDesc(String usageDesc) {
        this.usageDesc = usageDesc;
    }

    public String getUsageRule() {
        return usageRule;
    }

    public void setUsageRule(String usageRule) {
        this.usageRule = usageRule;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getSrcChannel() {
        return srcChannel;
    }

    public void setSrcChannel(String srcChannel) {
        this.srcChannel = srcChannel;
    }

    public String getSrcBuid() {
        return srcBuid;
    }

    public void setSrcBuid(String srcBuid) {
        this.srcBuid = srcBuid;
    }

    public String getUseScope() {
        return useScope;
    }

    public void setUseScope(String useScope) {
        this.useScope = useScope;
    }

    public String getCouponRepeatUse() {
        return couponRepeatUse;
    }

    public void setCouponRepeatUse(String couponRepeatUse) {
        this.couponRepeatUse = couponRepeatUse;
    }

    public String getLimitJe() {
        return limitJe;
    }

    public void setLimitJe(String limitJe) {
        this.limitJe = limitJe;
    }

    public String getAccntExt() {
        return accntExt;
    }

    public void setAccntExt(String accntExt) {
        this.accntExt = accntExt;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getCouponNeedPwd() {
        return couponNeedPwd;
    }

    public void setCouponNeedPwd(String couponNeedPwd) {
        this.couponNeedPwd = couponNeedPwd;
    }

    public String getCouponEventScd() {
        return couponEventScd;
    }

    public void setCouponEventScd(String couponEventScd) {
        this.couponEventScd = couponEventScd;
    }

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

    public String getCouponIsCash() {
        return couponIsCash;
    }

    public void setCouponIsCash(String couponIsCash) {
        this.couponIsCash = couponIsCash;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through the result also change
     * this coupon's equals and hashCode.
     */
    public List<String> getCouponMutex() {
        return couponMutex;
    }

    /**
     * Keeps the caller's list reference, so a later edit to that list changes this coupon as well.
     */
    public void setCouponMutex(List<String> couponMutex) {
        this.couponMutex = couponMutex;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public double getAvailable() {
        return available;
    }

    public void setAvailable(double available) {
        this.available = available;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public long getPointExchange() {
        return pointExchange;
    }

    public void setPointExchange(long pointExchange) {
        this.pointExchange = pointExchange;
    }

    public double getPointExchangeMoney() {
        return pointExchangeMoney;
    }

    public void setPointExchangeMoney(double pointExchangeMoney) {
        this.pointExchangeMoney = pointExchangeMoney;
    }

    public String getSrcAccntno() {
        return srcAccntno;
    }

    public void setSrcAccntno(String srcAccntno) {
        this.srcAccntno = srcAccntno;
    }

    public double getCashCost() {
        return cashCost;
    }

    public void setCashCost(double cashCost) {
        this.cashCost = cashCost;
    }

    public String getConsumersId() {
        return consumersId;
    }

    public void setConsumersId(String consumersId) {
        this.consumersId = consumersId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponGroup() {
        return couponGroup;
    }

    public void setCouponGroup(String couponGroup) {
        this.couponGroup = couponGroup;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getCouponclass() {
        return couponclass;
    }

    public void setCouponclass(String couponclass) {
        this.couponclass = couponclass;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public double getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(double faceValue) {
        this.faceValue = faceValue;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getEffDate() {
        return effDate;
    }

    public void setEffDate(String effDate) {
        this.effDate = effDate;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public long getGainEventId() {
        return gainEventId;
    }

    public void setGainEventId(long gainEventId) {
        this.gainEventId = gainEventId;
    }

    public long getGainPolicyId() {
        return gainPolicyId;
    }

    public void setGainPolicyId(long gainPolicyId) {
        this.gainPolicyId = gainPolicyId;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }


    /**
     * These two are declared after the methods but are ordinary fields. Their JSON keys follow the
     * property names issue_date and cond_amt because they carry no annotation.
     */
    private String issue_date;                  // 券发行日期
    private String cond_amt;                    // 使用券时订单必须达到的金额

    /**
     * The underscore naming carries into the property names, toString labels and equals, hashCode
     * and toString order, which place these two last.
     */
    public String getIssue_date() {
        return issue_date;
    }

    public String getCond_amt() {
        return cond_amt;
    }

    /**
     * Final parameters only stop reassignment inside the setter; the string is stored as passed,
     * null included.
     */
    public void setIssue_date(final String issue_date) {
        this.issue_date = issue_date;
    }

    public void setCond_amt(final String cond_amt) {
        this.cond_amt = cond_amt;
    }

	/**
	 * The fields are compared one by one, and the method returns false at the first mismatch. The
	 * 14 primitive fields come before the 27 object fields, so cheap checks run first.
	 */
	@Override
public boolean equals(final Object o) {
// The same reference is equal at once, which skips all 41 field comparisons.
if (o == this) return true;
// This returns false on null as well, since instanceof is false for null, so other is never null
// below.
if (!(o instanceof SellCoupon)) return false;
final SellCoupon other = (SellCoupon) o;
// Asks the other side whether it accepts this class. A subclass that overrides canEqual can
// therefore refuse equality with a plain SellCoupon and keep equals symmetric.
if (!other.canEqual(this)) return false;
if (Double.compare(this.getFaceValue(), other.getFaceValue()) != 0) return false;
if (Double.compare(this.getAmount(), other.getAmount()) != 0) return false;
if (this.getGainEventId() != other.getGainEventId()) return false;
if (this.getGainPolicyId() != other.getGainPolicyId()) return false;
if (this.getCouponEventId() != other.getCouponEventId()) return false;
if (this.getCouponPolicyId() != other.getCouponPolicyId()) return false;
if (Double.compare(this.getAvailable(), other.getAvailable()) != 0) return false;
if (Double.compare(this.getBalance(), other.getBalance()) != 0) return false;
// limit is a long, so plain != is exact here; only the double fields need Double.compare.
if (this.getLimit() != other.getLimit()) return false;
if (Double.compare(this.getRate(), other.getRate()) != 0) return false;
if (this.getPointExchange() != other.getPointExchange()) return false;
if (Double.compare(this.getPointExchangeMoney(), other.getPointExchangeMoney()) != 0) return false;
if (Double.compare(this.getCashCost(), other.getCashCost()) != 0) return false;
if (Double.compare(this.getMoney(), other.getMoney()) != 0) return false;
// Each object field is read through its getter into a local and then compared null-safely. Both
// null counts as equal, and one null counts as unequal.
final Object this$mode = this.getMode();
final Object other$mode = other.getMode();
if (this$mode == null ? other$mode != null : !this$mode.equals(other$mode)) return false;
final Object this$couponGroup = this.getCouponGroup();
final Object other$couponGroup = other.getCouponGroup();
if (this$couponGroup == null ? other$couponGroup != null : !this$couponGroup.equals(other$couponGroup)) return false;
final Object this$couponType = this.getCouponType();
final Object other$couponType = other.getCouponType();
if (this$couponType == null ? other$couponType != null : !this$couponType.equals(other$couponType)) return false;
final Object this$couponName = this.getCouponName();
final Object other$couponName = other.getCouponName();
if (this$couponName == null ? other$couponName != null : !this$couponName.equals(other$couponName)) return false;
final Object this$couponclass = this.getCouponclass();
final Object other$couponclass = other.getCouponclass();
if (this$couponclass == null ? other$couponclass != null : !this$couponclass.equals(other$couponclass)) return false;
final Object this$describe = this.getDescribe();
final Object other$describe = other.getDescribe();
if (this$describe == null ? other$describe != null : !this$describe.equals(other$describe)) return false;
final Object this$account = this.getAccount();
final Object other$account = other.getAccount();
if (this$account == null ? other$account != null : !this$account.equals(other$account)) return false;
final Object this$effDate = this.getEffDate();
final Object other$effDate = other.getEffDate();
if (this$effDate == null ? other$effDate != null : !this$effDate.equals(other$effDate)) return false;
final Object this$expDate = this.getExpDate();
final Object other$expDate = other.getExpDate();
if (this$expDate == null ? other$expDate != null : !this$expDate.equals(other$expDate)) return false;
final Object this$couponNeedPwd = this.getCouponNeedPwd();
final Object other$couponNeedPwd = other.getCouponNeedPwd();
if (this$couponNeedPwd == null ? other$couponNeedPwd != null : !this$couponNeedPwd.equals(other$couponNeedPwd)) return false;
final Object this$couponEventScd = this.getCouponEventScd();
final Object other$couponEventScd = other.getCouponEventScd();
if (this$couponEventScd == null ? other$couponEventScd != null : !this$couponEventScd.equals(other$couponEventScd)) return false;
final Object this$couponIsCash = this.getCouponIsCash();
final Object other$couponIsCash = other.getCouponIsCash();
if (this$couponIsCash == null ? other$couponIsCash != null : !this$couponIsCash.equals(other$couponIsCash)) return false;
final Object this$couponMutex = this.getCouponMutex();
final Object other$couponMutex = other.getCouponMutex();
// List.equals compares elements in order, so ["A","B"] and ["B","A"] make two coupons unequal.
if (this$couponMutex == null ? other$couponMutex != null : !this$couponMutex.equals(other$couponMutex)) return false;
final Object this$payCode = this.getPayCode();
final Object other$payCode = other.getPayCode();
if (this$payCode == null ? other$payCode != null : !this$payCode.equals(other$payCode)) return false;
final Object this$srcAccntno = this.getSrcAccntno();
final Object other$srcAccntno = other.getSrcAccntno();
if (this$srcAccntno == null ? other$srcAccntno != null : !this$srcAccntno.equals(other$srcAccntno)) return false;
final Object this$consumersId = this.getConsumersId();
final Object other$consumersId = other.getConsumersId();
if (this$consumersId == null ? other$consumersId != null : !this$consumersId.equals(other$consumersId)) return false;
final Object this$media = this.getMedia();
final Object other$media = other.getMedia();
if (this$media == null ? other$media != null : !this$media.equals(other$media)) return false;
final Object this$accntExt = this.getAccntExt();
final Object other$accntExt = other.getAccntExt();
if (this$accntExt == null ? other$accntExt != null : !this$accntExt.equals(other$accntExt)) return false;
final Object this$srcChannel = this.getSrcChannel();
final Object other$srcChannel = other.getSrcChannel();
if (this$srcChannel == null ? other$srcChannel != null : !this$srcChannel.equals(other$srcChannel)) return false;
final Object this$srcBuid = this.getSrcBuid();
final Object other$srcBuid = other.getSrcBuid();
if (this$srcBuid == null ? other$srcBuid != null : !this$srcBuid.equals(other$srcBuid)) return false;
final Object this$useScope = this.getUseScope();
final Object other$useScope = other.getUseScope();
if (this$useScope == null ? other$useScope != null : !this$useScope.equals(other$useScope)) return false;
final Object this$couponRepeatUse = this.getCouponRepeatUse();
final Object other$couponRepeatUse = other.getCouponRepeatUse();
if (this$couponRepeatUse == null ? other$couponRepeatUse != null : !this$couponRepeatUse.equals(other$couponRepeatUse)) return false;
final Object this$limitJe = this.getLimitJe();
final Object other$limitJe = other.getLimitJe();
if (this$limitJe == null ? other$limitJe != null : !this$limitJe.equals(other$limitJe)) return false;
final Object this$usageDesc = this.getUsageDesc();
final Object other$usageDesc = other.getUsageDesc();
if (this$usageDesc == null ? other$usageDesc != null : !this$usageDesc.equals(other$usageDesc)) return false;
final Object this$usageRule = this.getUsageRule();
final Object other$usageRule = other.getUsageRule();
if (this$usageRule == null ? other$usageRule != null : !this$usageRule.equals(other$usageRule)) return false;
// The underscore-named fields are compared last, after the other 25 object fields.
final Object this$issue_date = this.getIssue_date();
final Object other$issue_date = other.getIssue_date();
if (this$issue_date == null ? other$issue_date != null : !this$issue_date.equals(other$issue_date)) return false;
final Object this$cond_amt = this.getCond_amt();
final Object other$cond_amt = other.getCond_amt();
if (this$cond_amt == null ? other$cond_amt != null : !this$cond_amt.equals(other$cond_amt)) return false;
// Reached only when all 41 fields matched.
return true;
}

    /**
     * Part of the symmetric equality check above; a subclass that adds fields should override this
     * to accept only its own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SellCoupon;
    }

	@Override
public int hashCode() {
// Each field folds into the result as result * 59 + fieldHash. int overflow simply wraps, which is
// allowed for a hash.
final int PRIME = 59;
// Starts at 1 so the first field is multiplied in. With faceValue 1.0 the first step gives 1 * 59
// + 1072693248 = 1072693307.
int result = 1;
// A double is turned into its IEEE bits, then the high and low halves are XORed and cast to int.
// For 1.0 the bits are 0x3FF0000000000000, and the fold leaves 0x3FF00000, which is 1072693248.
final long $faceValue = Double.doubleToLongBits(this.getFaceValue());
result = result * PRIME + (int) ($faceValue >>> 32 ^ $faceValue);
final long $amount = Double.doubleToLongBits(this.getAmount());
result = result * PRIME + (int) ($amount >>> 32 ^ $amount);
// Long ids use the same fold without the bit conversion. For example, 5 gives (5 >>> 32) ^ 5 = 0 ^
// 5 = 5.
final long $gainEventId = this.getGainEventId();
result = result * PRIME + (int) ($gainEventId >>> 32 ^ $gainEventId);
final long $gainPolicyId = this.getGainPolicyId();
result = result * PRIME + (int) ($gainPolicyId >>> 32 ^ $gainPolicyId);
final long $couponEventId = this.getCouponEventId();
result = result * PRIME + (int) ($couponEventId >>> 32 ^ $couponEventId);
final long $couponPolicyId = this.getCouponPolicyId();
result = result * PRIME + (int) ($couponPolicyId >>> 32 ^ $couponPolicyId);
final long $available = Double.doubleToLongBits(this.getAvailable());
result = result * PRIME + (int) ($available >>> 32 ^ $available);
final long $balance = Double.doubleToLongBits(this.getBalance());
result = result * PRIME + (int) ($balance >>> 32 ^ $balance);
final long $limit = this.getLimit();
result = result * PRIME + (int) ($limit >>> 32 ^ $limit);
final long $rate = Double.doubleToLongBits(this.getRate());
result = result * PRIME + (int) ($rate >>> 32 ^ $rate);
final long $pointExchange = this.getPointExchange();
result = result * PRIME + (int) ($pointExchange >>> 32 ^ $pointExchange);
final long $pointExchangeMoney = Double.doubleToLongBits(this.getPointExchangeMoney());
result = result * PRIME + (int) ($pointExchangeMoney >>> 32 ^ $pointExchangeMoney);
final long $cashCost = Double.doubleToLongBits(this.getCashCost());
result = result * PRIME + (int) ($cashCost >>> 32 ^ $cashCost);
final long $money = Double.doubleToLongBits(this.getMoney());
result = result * PRIME + (int) ($money >>> 32 ^ $money);
// Null object fields add the fixed value 43 instead of calling hashCode, so a null field still
// shifts the result and cannot throw.
final Object $mode = this.getMode();
result = result * PRIME + ($mode == null ? 43 : $mode.hashCode());
final Object $couponGroup = this.getCouponGroup();
result = result * PRIME + ($couponGroup == null ? 43 : $couponGroup.hashCode());
final Object $couponType = this.getCouponType();
result = result * PRIME + ($couponType == null ? 43 : $couponType.hashCode());
final Object $couponName = this.getCouponName();
result = result * PRIME + ($couponName == null ? 43 : $couponName.hashCode());
final Object $couponclass = this.getCouponclass();
result = result * PRIME + ($couponclass == null ? 43 : $couponclass.hashCode());
final Object $describe = this.getDescribe();
result = result * PRIME + ($describe == null ? 43 : $describe.hashCode());
final Object $account = this.getAccount();
result = result * PRIME + ($account == null ? 43 : $account.hashCode());
final Object $effDate = this.getEffDate();
result = result * PRIME + ($effDate == null ? 43 : $effDate.hashCode());
final Object $expDate = this.getExpDate();
result = result * PRIME + ($expDate == null ? 43 : $expDate.hashCode());
final Object $couponNeedPwd = this.getCouponNeedPwd();
result = result * PRIME + ($couponNeedPwd == null ? 43 : $couponNeedPwd.hashCode());
final Object $couponEventScd = this.getCouponEventScd();
result = result * PRIME + ($couponEventScd == null ? 43 : $couponEventScd.hashCode());
final Object $couponIsCash = this.getCouponIsCash();
result = result * PRIME + ($couponIsCash == null ? 43 : $couponIsCash.hashCode());
// Uses List.hashCode, which depends on element order, in line with equals above.
final Object $couponMutex = this.getCouponMutex();
result = result * PRIME + ($couponMutex == null ? 43 : $couponMutex.hashCode());
final Object $payCode = this.getPayCode();
result = result * PRIME + ($payCode == null ? 43 : $payCode.hashCode());
final Object $srcAccntno = this.getSrcAccntno();
result = result * PRIME + ($srcAccntno == null ? 43 : $srcAccntno.hashCode());
final Object $consumersId = this.getConsumersId();
result = result * PRIME + ($consumersId == null ? 43 : $consumersId.hashCode());
final Object $media = this.getMedia();
result = result * PRIME + ($media == null ? 43 : $media.hashCode());
final Object $accntExt = this.getAccntExt();
result = result * PRIME + ($accntExt == null ? 43 : $accntExt.hashCode());
final Object $srcChannel = this.getSrcChannel();
result = result * PRIME + ($srcChannel == null ? 43 : $srcChannel.hashCode());
final Object $srcBuid = this.getSrcBuid();
result = result * PRIME + ($srcBuid == null ? 43 : $srcBuid.hashCode());
final Object $useScope = this.getUseScope();
result = result * PRIME + ($useScope == null ? 43 : $useScope.hashCode());
final Object $couponRepeatUse = this.getCouponRepeatUse();
result = result * PRIME + ($couponRepeatUse == null ? 43 : $couponRepeatUse.hashCode());
final Object $limitJe = this.getLimitJe();
result = result * PRIME + ($limitJe == null ? 43 : $limitJe.hashCode());
final Object $usageDesc = this.getUsageDesc();
result = result * PRIME + ($usageDesc == null ? 43 : $usageDesc.hashCode());
final Object $usageRule = this.getUsageRule();
result = result * PRIME + ($usageRule == null ? 43 : $usageRule.hashCode());
final Object $issue_date = this.getIssue_date();
result = result * PRIME + ($issue_date == null ? 43 : $issue_date.hashCode());
final Object $cond_amt = this.getCond_amt();
result = result * PRIME + ($cond_amt == null ? 43 : $cond_amt.hashCode());
// Every field takes part, so changing any field through a setter changes the hash. A coupon kept
// in a HashSet or as a HashMap key must not be changed while it is stored there.
return result;
}

	@Override
public String toString() {
// Lists all 41 fields in declaration order through their getters. null fields print as "null",
// doubles print in Double.toString form such as 10.0, and couponMutex prints through the list's
// own toString.
return "SellCoupon(mode=" + this.getMode() + ", couponGroup=" + this.getCouponGroup() + ", couponType=" + this.getCouponType() + ", couponName=" + this.getCouponName() + ", couponclass=" + this.getCouponclass() + ", describe=" + this.getDescribe() + ", account=" + this.getAccount() + ", faceValue=" + this.getFaceValue() + ", amount=" + this.getAmount() + ", effDate=" + this.getEffDate() + ", expDate=" + this.getExpDate() + ", gainEventId=" + this.getGainEventId() + ", gainPolicyId=" + this.getGainPolicyId() + ", couponNeedPwd=" + this.getCouponNeedPwd() + ", couponEventScd=" + this.getCouponEventScd() + ", couponEventId=" + this.getCouponEventId() + ", couponPolicyId=" + this.getCouponPolicyId() + ", couponIsCash=" + this.getCouponIsCash() + ", couponMutex=" + this.getCouponMutex() + ", payCode=" + this.getPayCode() + ", available=" + this.getAvailable() + ", balance=" + this.getBalance() + ", limit=" + this.getLimit() + ", rate=" + this.getRate() + ", pointExchange=" + this.getPointExchange() + ", pointExchangeMoney=" + this.getPointExchangeMoney() + ", srcAccntno=" + this.getSrcAccntno() + ", cashCost=" + this.getCashCost() + ", consumersId=" + this.getConsumersId() + ", media=" + this.getMedia() + ", accntExt=" + this.getAccntExt() + ", srcChannel=" + this.getSrcChannel() + ", srcBuid=" + this.getSrcBuid() + ", useScope=" + this.getUseScope() + ", couponRepeatUse=" + this.getCouponRepeatUse() + ", limitJe=" + this.getLimitJe() + ", usageDesc=" + this.getUsageDesc() + ", usageRule=" + this.getUsageRule() + ", money=" + this.getMoney() + ", issue_date=" + this.getIssue_date() + ", cond_amt=" + this.getCond_amt() + ")";
}
}
