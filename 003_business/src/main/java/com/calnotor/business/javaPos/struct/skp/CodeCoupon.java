/*
 * Carries one coupon's detail record (index, id, name, coupon number, face value, balance), held
 * in BackCoupon's list. It is a serializable bean with value-based equals and hashCode over all
 * six fields, so lists of these compare element by element in order.
 */
package com.calnotor.business.javaPos.struct.skp;

import java.io.Serializable;

public class CodeCoupon implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int starting at 0, so an unset index equals an explicit 0 in equals and hashCode.
	 */
	private int 			inx						;		    		// 下标
	private int 			codeCouponId	;		    		// 电子券ID
	private String	 	codeCouponName;		    		// 电子券名称
	private String	 	couponCode		;		    		// 电子券编号
	/**
	 * Face value and balance are doubles compared exactly through Double.compare, so amounts that
	 * differ only by rounding are unequal.
	 */
	private double 		amount				;		    		// 电子券面值
	private double 		balance				;		    		// 电子券余额

	public int getInx() {
		return inx;
	}

	public int getCodeCouponId() {
		return codeCouponId;
	}

	public String getCodeCouponName() {
		return codeCouponName;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public double getAmount() {
		return amount;
	}

	public double getBalance() {
		return balance;
	}

	public void setInx(int inx) {
		this.inx = inx;
	}

	public void setCodeCouponId(int codeCouponId) {
		this.codeCouponId = codeCouponId;
	}

	public void setCodeCouponName(String codeCouponName) {
		this.codeCouponName = codeCouponName;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	/**
	 * Ints are compared with !=, and name and number null-safely, with two nulls counted as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof CodeCoupon)) return false;
		CodeCoupon other = (CodeCoupon) o;
		if (!other.canEqual(this)) return false;
		if (this.getInx() != other.getInx()) return false;
		if (this.getCodeCouponId() != other.getCodeCouponId()) return false;
		Object this$codeCouponName = this.getCodeCouponName();
		Object other$codeCouponName = other.getCodeCouponName();
		if (this$codeCouponName == null ? other$codeCouponName != null : !this$codeCouponName.equals(other$codeCouponName))
			return false;
		Object this$couponCode = this.getCouponCode();
		Object other$couponCode = other.getCouponCode();
		if (this$couponCode == null ? other$couponCode != null : !this$couponCode.equals(other$couponCode))
			return false;
		if (Double.compare(this.getAmount(), other.getAmount()) != 0) return false;
		if (Double.compare(this.getBalance(), other.getBalance()) != 0) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof CodeCoupon;
	}

	/**
	 * Example with inx 0, id 0, both strings null and both amounts 0.0: 59, then 3481, then
	 * 3481*59+43=205422, then 205422*59+43=12120, then two more rounds that each multiply by 59
	 * and add 0.
	 */
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		result = result * PRIME + this.getInx();
		result = result * PRIME + this.getCodeCouponId();
		Object $codeCouponName = this.getCodeCouponName();
		result = result * PRIME + ($codeCouponName == null ? 43 : $codeCouponName.hashCode());
		Object $couponCode = this.getCouponCode();
		result = result * PRIME + ($couponCode == null ? 43 : $couponCode.hashCode());
		long $amount = Double.doubleToLongBits(this.getAmount());
		result = result * PRIME + (int) ($amount >>> 32 ^ $amount);
		long $balance = Double.doubleToLongBits(this.getBalance());
		result = result * PRIME + (int) ($balance >>> 32 ^ $balance);
		return result;
	}

	@Override
	public String toString() {
		return "CodeCoupon(inx=" + this.getInx() + ", codeCouponId=" + this.getCodeCouponId() + ", codeCouponName=" + this.getCodeCouponName() + ", couponCode=" + this.getCouponCode() + ", amount=" + this.getAmount() + ", balance=" + this.getBalance() + ")";
	}
}
