/*
 * Describes one coupon-return line: addup category, promotion, coupon type name, rule name and
 * saleMoney. It has no id field, so equals and hashCode treat two rows with the same five values
 * as the same entry, and a HashSet would collapse them into one.
 */
package com.calnotor.business.model;

import java.io.Serializable;

/**
 * (ReturnCoupon)实体类
 */
public class ReturnCoupon implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 累计类别
	 */
	private String addupTypeDesc;
	/**
	 * 促销方案
	 */
	private String promotionName;
	private String couponTypeName;
	private String ruleName;
	/**
	 * Held as a double, so amounts are binary floating point, and equals compares them exactly
	 * through Double.compare.
	 */
	private double saleMoney;

	/**
	 * 累计类别
	 */
	public String getAddupTypeDesc() {
		return addupTypeDesc;
	}

	/**
	 * 促销方案
	 */
	public String getPromotionName() {
		return promotionName;
	}

	public String getCouponTypeName() {
		return couponTypeName;
	}

	public String getRuleName() {
		return ruleName;
	}

	public double getSaleMoney() {
		return saleMoney;
	}

	/**
	 * 累计类别
	 */
	public void setAddupTypeDesc(String addupTypeDesc) {
		this.addupTypeDesc = addupTypeDesc;
	}

	/**
	 * 促销方案
	 */
	public void setPromotionName(String promotionName) {
		this.promotionName = promotionName;
	}

	public void setCouponTypeName(String couponTypeName) {
		this.couponTypeName = couponTypeName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public void setSaleMoney(double saleMoney) {
		this.saleMoney = saleMoney;
	}


	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof ReturnCoupon)) return false;
		final ReturnCoupon other = (ReturnCoupon) o;
		// The other side's canEqual must also accept this instance, which keeps equals symmetric
		// if a subclass narrows canEqual.
		if (!other.canEqual(this)) return false;
		final Object this$addupTypeDesc = this.getAddupTypeDesc();
		final Object other$addupTypeDesc = other.getAddupTypeDesc();
		if (this$addupTypeDesc == null ? other$addupTypeDesc != null : !this$addupTypeDesc.equals(other$addupTypeDesc))
			return false;
		final Object this$promotionName = this.getPromotionName();
		final Object other$promotionName = other.getPromotionName();
		if (this$promotionName == null ? other$promotionName != null : !this$promotionName.equals(other$promotionName))
			return false;
		final Object this$couponTypeName = this.getCouponTypeName();
		final Object other$couponTypeName = other.getCouponTypeName();
		if (this$couponTypeName == null ? other$couponTypeName != null : !this$couponTypeName.equals(other$couponTypeName))
			return false;
		final Object this$ruleName = this.getRuleName();
		final Object other$ruleName = other.getRuleName();
		if (this$ruleName == null ? other$ruleName != null : !this$ruleName.equals(other$ruleName)) return false;
		// Compared last with Double.compare, so 0.0 and -0.0 are unequal here while a NaN
		// saleMoney still equals another NaN.
		if (Double.compare(this.getSaleMoney(), other.getSaleMoney()) != 0) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof ReturnCoupon;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		// With no int fields, the fold starts from the strings, and each null string adds 43. If
		// all four are null, result goes 1, 102, 6061, 357642, 21100921 before saleMoney is folded
		// in.
		final Object $addupTypeDesc = this.getAddupTypeDesc();
		result = result * PRIME + ($addupTypeDesc == null ? 43 : $addupTypeDesc.hashCode());
		final Object $promotionName = this.getPromotionName();
		result = result * PRIME + ($promotionName == null ? 43 : $promotionName.hashCode());
		final Object $couponTypeName = this.getCouponTypeName();
		result = result * PRIME + ($couponTypeName == null ? 43 : $couponTypeName.hashCode());
		final Object $ruleName = this.getRuleName();
		result = result * PRIME + ($ruleName == null ? 43 : $ruleName.hashCode());
		final long $saleMoney = Double.doubleToLongBits(this.getSaleMoney());
		// A saleMoney of 0.0 has all-zero bits and adds 0. A value of -0.0 has only the sign bit
		// set and adds -2147483648, which matches the inequality in equals.
		result = result * PRIME + (int) ($saleMoney >>> 32 ^ $saleMoney);
		return result;
	}

	@Override
	public String toString() {
		// Strings print unquoted, so an empty name shows as nothing while a missing one shows as
		// null.
		return "ReturnCoupon(addupTypeDesc=" + this.getAddupTypeDesc() + ", promotionName=" + this.getPromotionName() + ", couponTypeName=" + this.getCouponTypeName() + ", ruleName=" + this.getRuleName() + ", saleMoney=" + this.getSaleMoney() + ")";
	}
}
