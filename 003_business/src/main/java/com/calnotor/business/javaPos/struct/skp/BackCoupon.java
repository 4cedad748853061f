/*
 * Describes one used coupon within a return: id, name, end date, face value, balance,
 * face-value-minus-deducted difference, cash and non-cash paid amounts, a member card number, an
 * operation status and a list of CodeCoupon details. It is a serializable bean with no logic
 * beyond accessors, and its equals, hashCode and toString are built from the getters. Because
 * those methods go through the getters, any field without a getter is read only through whatever
 * getter the code calls.
 */
package com.calnotor.business.javaPos.struct.skp;

import java.io.Serializable;
import java.util.List;

/**
 * <p>已使用优惠券子实体类</p>
 * <p>CouponId [优惠券id] CodeCouponList [电子券参数]</p>
 **/
public class BackCoupon implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Integer, so it can be null, unlike the primitive id in CodeCoupon; equals and hashCode
	 * treat null as a value.
	 */
	private Integer 					couponId				;		    		// 电子券ID
	private String	 					couponName			;						// 电子券名称
	private String	 					validDate				;		        // 电子券结束日期
	private double 						amount					;		        // 电子券面值
	private double 						balance					;		        // 电子券余额
	private double 						offerBackDifference	;		        // 电子券面值-已抵扣
	/**
	 * No constructor initializes this, so it stays null until setCodeCouponList is called, unlike
	 * Article's change list.
	 */
	private List<CodeCoupon> 	codeCouponList;					        // 电子券参数
	private double 						payMoney				;		        // 已付现
	private double 						payCent					;		        // 已付除现
	private String 						CouponVipCode		;		        // 会员卡号
	private Integer 					CouponType			;		        // 操作状态
	private double 						Balance					;		        // 余额

	public Integer getCouponId() {
		return couponId;
	}

	public String getCouponName() {
		return couponName;
	}

	public String getValidDate() {
		return validDate;
	}

	public double getAmount() {
		return amount;
	}

	public double getBalance() {
		return balance;
	}

	public double getOfferBackDifference() {
		return offerBackDifference;
	}

	public List<CodeCoupon> getCodeCouponList() {
		return codeCouponList;
	}

	public double getPayMoney() {
		return payMoney;
	}

	public double getPayCent() {
		return payCent;
	}

	public String getCouponVipCode() {
		return CouponVipCode;
	}

	public Integer getCouponType() {
		return CouponType;
	}

	public void setCouponId(Integer couponId) {
		this.couponId = couponId;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public void setOfferBackDifference(double offerBackDifference) {
		this.offerBackDifference = offerBackDifference;
	}

	public void setCodeCouponList(List<CodeCoupon> codeCouponList) {
		this.codeCouponList = codeCouponList;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public void setPayCent(double payCent) {
		this.payCent = payCent;
	}

	public void setCouponVipCode(String CouponVipCode) {
		this.CouponVipCode = CouponVipCode;
	}

	public void setCouponType(Integer CouponType) {
		this.CouponType = CouponType;
	}

	/**
	 * Compares fields in getter order and stops at the first difference; Integer and String fields
	 * are compared null-safely by value.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof BackCoupon)) return false;
		BackCoupon other = (BackCoupon) o;
		if (!other.canEqual(this)) return false;
		Object this$couponId = this.getCouponId();
		Object other$couponId = other.getCouponId();
		// Integer.equals compares by value, so two separately boxed ids with the same number are
		// equal.
		if (this$couponId == null ? other$couponId != null : !this$couponId.equals(other$couponId)) return false;
		Object this$couponName = this.getCouponName();
		Object other$couponName = other.getCouponName();
		if (this$couponName == null ? other$couponName != null : !this$couponName.equals(other$couponName)) return false;
		Object this$validDate = this.getValidDate();
		Object other$validDate = other.getValidDate();
		if (this$validDate == null ? other$validDate != null : !this$validDate.equals(other$validDate)) return false;
		if (Double.compare(this.getAmount(), other.getAmount()) != 0) return false;
		if (Double.compare(this.getBalance(), other.getBalance()) != 0) return false;
		if (Double.compare(this.getOfferBackDifference(), other.getOfferBackDifference()) != 0) return false;
		// List equality here depends on CodeCoupon.equals and on element order.
		Object this$codeCouponList = this.getCodeCouponList();
		Object other$codeCouponList = other.getCodeCouponList();
		if (this$codeCouponList == null ? other$codeCouponList != null : !this$codeCouponList.equals(other$codeCouponList))
			return false;
		if (Double.compare(this.getPayMoney(), other.getPayMoney()) != 0) return false;
		if (Double.compare(this.getPayCent(), other.getPayCent()) != 0) return false;
		Object this$CouponVipCode = this.getCouponVipCode();
		Object other$CouponVipCode = other.getCouponVipCode();
		if (this$CouponVipCode == null ? other$CouponVipCode != null : !this$CouponVipCode.equals(other$CouponVipCode))
			return false;
		Object this$CouponType = this.getCouponType();
		Object other$CouponType = other.getCouponType();
		if (this$CouponType == null ? other$CouponType != null : !this$CouponType.equals(other$CouponType))
			return false;
		if (Double.compare(this.getBalance(), other.getBalance()) != 0) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof BackCoupon;
	}

	/**
	 * Uses the same 59-multiplier fold as the other beans, with 43 standing in for each null
	 * reference; a null couponId at the start gives 1*59+43=102.
	 */
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $couponId = this.getCouponId();
		result = result * PRIME + ($couponId == null ? 43 : $couponId.hashCode());
		Object $couponName = this.getCouponName();
		result = result * PRIME + ($couponName == null ? 43 : $couponName.hashCode());
		Object $validDate = this.getValidDate();
		result = result * PRIME + ($validDate == null ? 43 : $validDate.hashCode());
		long $amount = Double.doubleToLongBits(this.getAmount());
		result = result * PRIME + (int) ($amount >>> 32 ^ $amount);
		long $balance = Double.doubleToLongBits(this.getBalance());
		result = result * PRIME + (int) ($balance >>> 32 ^ $balance);
		long $offerBackDifference = Double.doubleToLongBits(this.getOfferBackDifference());
		result = result * PRIME + (int) ($offerBackDifference >>> 32 ^ $offerBackDifference);
		Object $codeCouponList = this.getCodeCouponList();
		result = result * PRIME + ($codeCouponList == null ? 43 : $codeCouponList.hashCode());
		long $payMoney = Double.doubleToLongBits(this.getPayMoney());
		result = result * PRIME + (int) ($payMoney >>> 32 ^ $payMoney);
		long $payCent = Double.doubleToLongBits(this.getPayCent());
		result = result * PRIME + (int) ($payCent >>> 32 ^ $payCent);
		Object $CouponVipCode = this.getCouponVipCode();
		result = result * PRIME + ($CouponVipCode == null ? 43 : $CouponVipCode.hashCode());
		Object $CouponType = this.getCouponType();
		result = result * PRIME + ($CouponType == null ? 43 : $CouponType.hashCode());
		long $Balance = Double.doubleToLongBits(this.getBalance());
		result = result * PRIME + (int) ($Balance >>> 32 ^ $Balance);
		return result;
	}

	/**
	 * Prints the nested coupon list through each CodeCoupon.toString.
	 */
	@Override
	public String toString() {
		return "BackCoupon(couponId=" + this.getCouponId() + ", couponName=" + this.getCouponName() + ", validDate=" + this.getValidDate() + ", amount=" + this.getAmount() + ", balance=" + this.getBalance() + ", offerBackDifference=" + this.getOfferBackDifference() + ", codeCouponList=" + this.getCodeCouponList() + ", payMoney=" + this.getPayMoney() + ", payCent=" + this.getPayCent() + ", CouponVipCode=" + this.getCouponVipCode() + ", CouponType=" + this.getCouponType() + ", Balance=" + this.getBalance() + ")";
	}
}
