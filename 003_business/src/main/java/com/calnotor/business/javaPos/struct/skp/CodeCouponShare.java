/*
 * Records how much of a sale is apportioned to one coupon: the coupon id, coupon number, coupon
 * type and the shared money amount. It is a serializable bean whose equals and hashCode use all
 * four values, and toString prints them under their capitalized field names.
 */
package com.calnotor.business.javaPos.struct.skp;

import java.io.Serializable;

/**
 * <p>电子券分摊项</p>
 **/
public class CodeCouponShare implements Serializable{

	/**
	 * Fields start with capital letters while the getters use normal bean names, so code that maps
	 * by field name sees different names from code that maps by getter.
	 */
	private int CodeCouponId;			        // 电子券ID
	private String	 CouponCode;		        // 电子券编号
	private int CouponType;			        	// 优惠券类型
	private double ShareMoney;			    	// 分摊金额

	public int getCodeCouponId() {
		return CodeCouponId;
	}

	public String getCouponCode() {
		return CouponCode;
	}

	public int getCouponType() {
		return CouponType;
	}

	public double getShareMoney() {
		return ShareMoney;
	}

	public void setCodeCouponId(int CodeCouponId) {
		this.CodeCouponId = CodeCouponId;
	}

	public void setCouponCode(String CouponCode) {
		this.CouponCode = CouponCode;
	}

	public void setCouponType(int CouponType) {
		this.CouponType = CouponType;
	}

	public void setShareMoney(double ShareMoney) {
		this.ShareMoney = ShareMoney;
	}

	/**
	 * Equal only when id, type and coupon number match and the share amounts are identical under
	 * Double.compare, with 0.0 and -0.0 counted as different.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof CodeCouponShare)) return false;
		CodeCouponShare other = (CodeCouponShare) o;
		if (!other.canEqual(this)) return false;
		if (this.getCodeCouponId() != other.getCodeCouponId()) return false;
		Object this$CouponCode = this.getCouponCode();
		Object other$CouponCode = other.getCouponCode();
		if (this$CouponCode == null ? other$CouponCode != null : !this$CouponCode.equals(other$CouponCode))
			return false;
		if (this.getCouponType() != other.getCouponType()) return false;
		if (Double.compare(this.getShareMoney(), other.getShareMoney()) != 0) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof CodeCouponShare;
	}

	/**
	 * Example with id 5, null coupon number, type 2 and share 0.0: 1*59+5=64, 64*59+43=3819,
	 * 3819*59+2=225323, then 225323*59+0=13294057.
	 */
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		result = result * PRIME + this.getCodeCouponId();
		Object $CouponCode = this.getCouponCode();
		result = result * PRIME + ($CouponCode == null ? 43 : $CouponCode.hashCode());
		result = result * PRIME + this.getCouponType();
		long $ShareMoney = Double.doubleToLongBits(this.getShareMoney());
		result = result * PRIME + (int) ($ShareMoney >>> 32 ^ $ShareMoney);
		return result;
	}

	@Override
	public String toString() {
		return "CodeCouponShare(CodeCouponId=" + this.getCodeCouponId() + ", CouponCode=" + this.getCouponCode() + ", CouponType=" + this.getCouponType() + ", ShareMoney=" + this.getShareMoney() + ")";
	}
}
