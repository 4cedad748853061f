/*
 * Holds one coupon entry of a member as a serializable value object, with plain getters and
 * setters over ten fields and with equals, hashCode and toString built from every field. Equality
 * and hashing read values through the getters, so a subclass that overrides a getter changes both
 * in the same way. canEqual lets such a subclass refuse to be equal to a plain instance.
 */
package com.calnotor.business.model;

import java.io.Serializable;

/**
 * (BfCoupon)实体类
 */
public class BfCoupon implements Serializable {
	/**
	 * An explicit serialization version, so deserialization does not depend on a UID computed from
	 * the shape of the class.
	 */
	private static final long serialVersionUID = 1L;
	private int vipId;
	private String couponType;
	private String couponTypeName;
	private String couponEndTime;
	private double balance;
	/**
	 * SpecialType, ExchangeCent and ExchangeMoney keep their capitalised names. Their setters
	 * assign them without this., and toString prints them under these same names.
	 */
	private int SpecialType;
	private double ExchangeCent;
	private double ExchangeMoney;
	private String validDate;
	//付款代码
	private String payCode;

	public int getVipId() {
		return vipId;
	}

	public String getCouponType() {
		return couponType;
	}

	public String getCouponTypeName() {
		return couponTypeName;
	}

	public String getCouponEndTime() {
		return couponEndTime;
	}

	public double getBalance() {
		return balance;
	}

	public int getSpecialType() {
		return SpecialType;
	}

	public double getExchangeCent() {
		return ExchangeCent;
	}

	public double getExchangeMoney() {
		return ExchangeMoney;
	}

	public String getValidDate() {
		return validDate;
	}

	/**
	 * 付款代码
	 */
	public String getPayCode() {
		return payCode;
	}

	public void setVipId(int vipId) {
		this.vipId = vipId;
	}

	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}

	public void setCouponTypeName(String couponTypeName) {
		this.couponTypeName = couponTypeName;
	}

	public void setCouponEndTime(String couponEndTime) {
		this.couponEndTime = couponEndTime;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public void setSpecialType(int specialType) {
		// Assigns the capitalised field directly. The parameter's lower-case name keeps it
		// distinct, so no this. qualifier is needed.
		SpecialType = specialType;
	}

	public void setExchangeCent(double exchangeCent) {
		ExchangeCent = exchangeCent;
	}

	public void setExchangeMoney(double exchangeMoney) {
		ExchangeMoney = exchangeMoney;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	/**
	 * 付款代码
	 */
	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}


	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof BfCoupon)) return false;
		final BfCoupon other = (BfCoupon) o;
		// Asks the other object, not this one, so that a subclass whose canEqual rejects BfCoupon
		// keeps equals symmetric in both directions.
		if (!other.canEqual(this)) return false;
		if (this.getVipId() != other.getVipId()) return false;
		final Object this$couponType = this.getCouponType();
		final Object other$couponType = other.getCouponType();
		if (this$couponType == null ? other$couponType != null : !this$couponType.equals(other$couponType)) return false;
		final Object this$couponTypeName = this.getCouponTypeName();
		final Object other$couponTypeName = other.getCouponTypeName();
		if (this$couponTypeName == null ? other$couponTypeName != null : !this$couponTypeName.equals(other$couponTypeName))
			return false;
		final Object this$couponEndTime = this.getCouponEndTime();
		final Object other$couponEndTime = other.getCouponEndTime();
		if (this$couponEndTime == null ? other$couponEndTime != null : !this$couponEndTime.equals(other$couponEndTime))
			return false;
		// Double.compare is used rather than ==, so NaN equals NaN while 0.0 and -0.0 count as
		// different, which matches how hashCode folds the raw bits.
		if (Double.compare(this.getBalance(), other.getBalance()) != 0) return false;
		if (this.getSpecialType() != other.getSpecialType()) return false;
		if (Double.compare(this.getExchangeCent(), other.getExchangeCent()) != 0) return false;
		if (Double.compare(this.getExchangeMoney(), other.getExchangeMoney()) != 0) return false;
		final Object this$validDate = this.getValidDate();
		final Object other$validDate = other.getValidDate();
		if (this$validDate == null ? other$validDate != null : !this$validDate.equals(other$validDate)) return false;
		final Object this$payCode = this.getPayCode();
		final Object other$payCode = other.getPayCode();
		if (this$payCode == null ? other$payCode != null : !this$payCode.equals(other$payCode)) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof BfCoupon;
	}

	@Override
	public int hashCode() {
		// Folds each field as result*59+value, with a null reference adding 43. For example, vipId
		// 7 gives 1*59+7=66, and a null couponType then gives 66*59+43=3937. Overflow simply
		// wraps, which is acceptable for a hash.
		final int PRIME = 59;
		int result = 1;
		result = result * PRIME + this.getVipId();
		final Object $couponType = this.getCouponType();
		result = result * PRIME + ($couponType == null ? 43 : $couponType.hashCode());
		final Object $couponTypeName = this.getCouponTypeName();
		result = result * PRIME + ($couponTypeName == null ? 43 : $couponTypeName.hashCode());
		final Object $couponEndTime = this.getCouponEndTime();
		result = result * PRIME + ($couponEndTime == null ? 43 : $couponEndTime.hashCode());
		final long $balance = Double.doubleToLongBits(this.getBalance());
		// A double is hashed as the XOR of the high and low 32 bits of its raw bit pattern, so
		// values equal under Double.compare always hash the same.
		result = result * PRIME + (int) ($balance >>> 32 ^ $balance);
		result = result * PRIME + this.getSpecialType();
		final long $ExchangeCent = Double.doubleToLongBits(this.getExchangeCent());
		result = result * PRIME + (int) ($ExchangeCent >>> 32 ^ $ExchangeCent);
		final long $ExchangeMoney = Double.doubleToLongBits(this.getExchangeMoney());
		result = result * PRIME + (int) ($ExchangeMoney >>> 32 ^ $ExchangeMoney);
		final Object $validDate = this.getValidDate();
		result = result * PRIME + ($validDate == null ? 43 : $validDate.hashCode());
		final Object $payCode = this.getPayCode();
		result = result * PRIME + ($payCode == null ? 43 : $payCode.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Null string fields print as the text null. No field is masked, payCode included.
		return "BfCoupon(vipId=" + this.getVipId() + ", couponType=" + this.getCouponType() + ", couponTypeName=" + this.getCouponTypeName() + ", couponEndTime=" + this.getCouponEndTime() + ", balance=" + this.getBalance() + ", SpecialType=" + this.getSpecialType() + ", ExchangeCent=" + this.getExchangeCent() + ", ExchangeMoney=" + this.getExchangeMoney() + ", validDate=" + this.getValidDate() + ", payCode=" + this.getPayCode() + ")";
	}
}
