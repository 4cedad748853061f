/*
 * Represents a member's code coupon as a serializable value: the owner vipId, couponCode, type ids
 * and name, amount, payable, endDate and limitNumber. All nine fields are compared in equals and
 * folded into hashCode, so two instances with the same couponCode but a different payable or
 * limitNumber are distinct. Unlike BfCoupon, couponType is an int here, so values carried between
 * the two need converting.
 */
package com.calnotor.business.model;

import java.io.Serializable;

/**
 * (SkpCodeCoupon)实体类
 */
public class SkpCodeCoupon implements Serializable {
	/**
	 * An explicit serialization version, so deserialization does not rely on a UID computed from
	 * the shape of the class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * vipId
	 */
	private int vipId;
	/**
	 * couponCode
	 */
	private String couponCode;
	/**
	 * codeCouponTypeID
	 */
	private int codeCouponTypeID;
	/**
	 * couponType
	 */
	private int couponType;
	/**
	 * couponTypeName
	 */
	private String couponTypeName;
	/**
	 * amount
	 */
	private double amount;
	/**
	 * endDate
	 */
	private String endDate;
	/**
	 * payable
	 */
	private double payable;
	/**
	 * limitNumber
	 */
	private int limitNumber;


	/**
	 * vipId
	 */
	public int getVipId() {
		return vipId;
	}

	/**
	 * couponCode
	 */
	public String getCouponCode() {
		return couponCode;
	}

	/**
	 * codeCouponTypeID
	 */
	public int getCodeCouponTypeID() {
		return codeCouponTypeID;
	}

	/**
	 * couponType
	 */
	public int getCouponType() {
		return couponType;
	}

	/**
	 * couponTypeName
	 */
	public String getCouponTypeName() {
		return couponTypeName;
	}

	/**
	 * amount
	 */
	public double getAmount() {
		return amount;
	}

	/**
	 * endDate
	 */
	public String getEndDate() {
		return endDate;
	}

	/**
	 * payable
	 */
	public double getPayable() {
		return payable;
	}

	/**
	 * limitNumber
	 */
	public int getLimitNumber() {
		return limitNumber;
	}

	/**
	 * vipId
	 */
	public void setVipId(int vipId) {
		this.vipId = vipId;
	}

	/**
	 * couponCode
	 */
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	/**
	 * codeCouponTypeID
	 */
	public void setCodeCouponTypeID(int codeCouponTypeID) {
		this.codeCouponTypeID = codeCouponTypeID;
	}

	/**
	 * couponType
	 */
	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	/**
	 * couponTypeName
	 */
	public void setCouponTypeName(String couponTypeName) {
		this.couponTypeName = couponTypeName;
	}

	/**
	 * amount
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * endDate
	 */
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	/**
	 * payable
	 */
	public void setPayable(double payable) {
		this.payable = payable;
	}

	/**
	 * limitNumber
	 */
	public void setLimitNumber(int limitNumber) {
		this.limitNumber = limitNumber;
	}


	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof SkpCodeCoupon)) return false;
		final SkpCodeCoupon other = (SkpCodeCoupon) o;
		// The reverse canEqual check keeps equals symmetric with subclasses. Ints use !=, strings
		// use a null-safe equals and doubles use Double.compare.
		if (!other.canEqual(this)) return false;
		if (this.getVipId() != other.getVipId()) return false;
		final Object this$couponCode = this.getCouponCode();
		final Object other$couponCode = other.getCouponCode();
		// A null couponCode matches only another null couponCode, and an empty string counts as a
		// different value.
		if (this$couponCode == null ? other$couponCode != null : !this$couponCode.equals(other$couponCode)) return false;
		if (this.getCodeCouponTypeID() != other.getCodeCouponTypeID()) return false;
		if (this.getCouponType() != other.getCouponType()) return false;
		final Object this$couponTypeName = this.getCouponTypeName();
		final Object other$couponTypeName = other.getCouponTypeName();
		if (this$couponTypeName == null ? other$couponTypeName != null : !this$couponTypeName.equals(other$couponTypeName))
			return false;
		// amount and payable are compared exactly through Double.compare, so values that differ
		// only by rounding, such as 0.1+0.2 and 0.3, are unequal.
		if (Double.compare(this.getAmount(), other.getAmount()) != 0) return false;
		final Object this$endDate = this.getEndDate();
		final Object other$endDate = other.getEndDate();
		if (this$endDate == null ? other$endDate != null : !this$endDate.equals(other$endDate)) return false;
		if (Double.compare(this.getPayable(), other.getPayable()) != 0) return false;
		if (this.getLimitNumber() != other.getLimitNumber()) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof SkpCodeCoupon;
	}

	@Override
	public int hashCode() {
		// Uses the same 59-prime fold over all nine fields in declaration order. For example,
		// vipId 5 and a null couponCode give 1*59+5=64, then 64*59+43=3819.
		final int PRIME = 59;
		int result = 1;
		result = result * PRIME + this.getVipId();
		final Object $couponCode = this.getCouponCode();
		result = result * PRIME + ($couponCode == null ? 43 : $couponCode.hashCode());
		result = result * PRIME + this.getCodeCouponTypeID();
		result = result * PRIME + this.getCouponType();
		final Object $couponTypeName = this.getCouponTypeName();
		result = result * PRIME + ($couponTypeName == null ? 43 : $couponTypeName.hashCode());
		final long $amount = Double.doubleToLongBits(this.getAmount());
		result = result * PRIME + (int) ($amount >>> 32 ^ $amount);
		final Object $endDate = this.getEndDate();
		result = result * PRIME + ($endDate == null ? 43 : $endDate.hashCode());
		final long $payable = Double.doubleToLongBits(this.getPayable());
		// Doubles fold as the XOR of their high and low 32-bit halves, which keeps hashCode
		// consistent with the Double.compare checks in equals.
		result = result * PRIME + (int) ($payable >>> 32 ^ $payable);
		result = result * PRIME + this.getLimitNumber();
		return result;
	}

	@Override
	public String toString() {
		// All nine fields print in declaration order, with null strings shown as the text null.
		return "SkpCodeCoupon(vipId=" + this.getVipId() + ", couponCode=" + this.getCouponCode() + ", codeCouponTypeID=" + this.getCodeCouponTypeID() + ", couponType=" + this.getCouponType() + ", couponTypeName=" + this.getCouponTypeName() + ", amount=" + this.getAmount() + ", endDate=" + this.getEndDate() + ", payable=" + this.getPayable() + ", limitNumber=" + this.getLimitNumber() + ")";
	}
}
