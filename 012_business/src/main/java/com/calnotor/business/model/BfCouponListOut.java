/*
 * Bundles one member's id, code and validCent with two lists, coupons and vipCouponCodes, as a
 * serializable value. equals and hashCode include both lists, so comparison and hashing depend on
 * the contents and element order of each list through the List contracts.
 */
package com.calnotor.business.model;

import java.io.Serializable;
import java.util.List;

/**
 * (BfCouponListOut)实体类
 */
public class BfCouponListOut implements Serializable {
	private static final long serialVersionUID = 1L;
	private int vipId;

	private String vipCode;

	private double validCent;

	/**
	 * Package-private rather than private, so classes in this package can read or replace the
	 * lists directly without going through the setters.
	 */
	List<BfCoupon> coupons;

	List<VipCouponCodes> vipCouponCodes;



	/**
	 * vipId
	 */
	public int getVipId() {
		return vipId;
	}

	/**
	 * vipCode
	 */
	public String getVipCode() {
		return vipCode;
	}

	/**
	 * validCent
	 */
	public double getValidCent() {
		return validCent;
	}

	/**
	 * coupons
	 */
	public List<BfCoupon> getCoupons() {
		return coupons;
	}

	/**
	 * vipCouponCodes
	 */
	public List<VipCouponCodes> getVipCouponCodes() {
		return vipCouponCodes;
	}

	/**
	 * vipId
	 */
	public void setVipId(int vipId) {
		this.vipId = vipId;
	}

	/**
	 * vipCode
	 */
	public void setVipCode(String vipCode) {
		this.vipCode = vipCode;
	}

	/**
	 * validCent
	 */
	public void setValidCent(double validCent) {
		this.validCent = validCent;
	}

	/**
	 * coupons
	 */
	public void setCoupons(List<BfCoupon> coupons) {
		// Stores the caller's list reference as it is. Later changes to that list are seen by this
		// object and alter its hashCode.
		this.coupons = coupons;
	}

	/**
	 * vipCouponCodes
	 */
	public void setVipCouponCodes(List<VipCouponCodes> vipCouponCodes) {
		this.vipCouponCodes = vipCouponCodes;
	}


	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof BfCouponListOut)) return false;
		final BfCouponListOut other = (BfCouponListOut) o;
		if (!other.canEqual(this)) return false;
		if (this.getVipId() != other.getVipId()) return false;
		final Object this$vipCode = this.getVipCode();
		final Object other$vipCode = other.getVipCode();
		if (this$vipCode == null ? other$vipCode != null : !this$vipCode.equals(other$vipCode)) return false;
		// validCent is compared with Double.compare, so NaN matches NaN and 0.0 differs from -0.0.
		if (Double.compare(this.getValidCent(), other.getValidCent()) != 0) return false;
		final Object this$coupons = this.getCoupons();
		final Object other$coupons = other.getCoupons();
		// Delegates to List.equals, which compares elements in order. A null list equals only
		// another null list, never an empty one.
		if (this$coupons == null ? other$coupons != null : !this$coupons.equals(other$coupons)) return false;
		final Object this$vipCouponCodes = this.getVipCouponCodes();
		final Object other$vipCouponCodes = other.getVipCouponCodes();
		if (this$vipCouponCodes == null ? other$vipCouponCodes != null : !this$vipCouponCodes.equals(other$vipCouponCodes))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof BfCouponListOut;
	}

	@Override
	public int hashCode() {
		// Uses the same 59-prime fold as the other models. A list's hash comes from its elements,
		// so an instance held in a HashSet must not have its lists changed while it is stored
		// there.
		final int PRIME = 59;
		int result = 1;
		result = result * PRIME + this.getVipId();
		final Object $vipCode = this.getVipCode();
		result = result * PRIME + ($vipCode == null ? 43 : $vipCode.hashCode());
		final long $validCent = Double.doubleToLongBits(this.getValidCent());
		result = result * PRIME + (int) ($validCent >>> 32 ^ $validCent);
		final Object $coupons = this.getCoupons();
		result = result * PRIME + ($coupons == null ? 43 : $coupons.hashCode());
		final Object $vipCouponCodes = this.getVipCouponCodes();
		result = result * PRIME + ($vipCouponCodes == null ? 43 : $vipCouponCodes.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Lists print through their own toString, which calls BfCoupon.toString for each coupon.
		return "BfCouponListOut(vipId=" + this.getVipId() + ", vipCode=" + this.getVipCode() + ", validCent=" + this.getValidCent() + ", coupons=" + this.getCoupons() + ", vipCouponCodes=" + this.getVipCouponCodes() + ")";
	}
}
