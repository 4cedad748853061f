/*
 * Carries a coupon lookup result of 12 nullable values and can be serialized. Every field is a
 * boxed type or String, so an unset field reads back as null rather than 0. Setters only store
 * their arguments; equals and hashCode read all 12 fields through the getters in the same order,
 * numeric fields first and Strings last, so value-equal instances hash alike, and toString prints
 * them in declaration order.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import java.io.Serializable;

public class R10CouponInfo implements Serializable {
	/**
	 * Kept fixed so serialized instances stay readable after recompiling; added or removed fields
	 * then take their defaults instead of failing.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed so that an absent value stays null; a caller that assigns a getter result to an int or
	 * double will throw NullPointerException on auto-unboxing when the field is unset.
	 */
	private Integer retcode;
	private String retmsg;
	private Integer couponflag;
	private Integer coupontypeid;
	private Double value;
	private Double discount;
	private Double enablevalue;
	private String paytype;
	private Double npayvalue;
	private String goodsid;
	private Double oldvalue;
	private Double salevalue;
	public Integer getRetcode() {
		return retcode;
	}
	public String getRetmsg() {
		return retmsg;
	}
	public Integer getCouponflag() {
		return couponflag;
	}
	public Integer getCoupontypeid() {
		return coupontypeid;
	}
	public Double getValue() {
		return value;
	}
	public Double getDiscount() {
		return discount;
	}
	public Double getEnablevalue() {
		return enablevalue;
	}
	public String getPaytype() {
		return paytype;
	}
	public Double getNpayvalue() {
		return npayvalue;
	}
	public String getGoodsid() {
		return goodsid;
	}
	public Double getOldvalue() {
		return oldvalue;
	}
	public Double getSalevalue() {
		return salevalue;
	}
	public void setRetcode(final Integer retcode) {
		this.retcode = retcode;
	}
	public void setRetmsg(final String retmsg) {
		this.retmsg = retmsg;
	}
	public void setCouponflag(final Integer couponflag) {
		this.couponflag = couponflag;
	}
	public void setCoupontypeid(final Integer coupontypeid) {
		this.coupontypeid = coupontypeid;
	}
	public void setValue(final Double value) {
		this.value = value;
	}
	public void setDiscount(final Double discount) {
		this.discount = discount;
	}
	public void setEnablevalue(final Double enablevalue) {
		this.enablevalue = enablevalue;
	}
	public void setPaytype(final String paytype) {
		this.paytype = paytype;
	}
	public void setNpayvalue(final Double npayvalue) {
		this.npayvalue = npayvalue;
	}
	public void setGoodsid(final String goodsid) {
		this.goodsid = goodsid;
	}
	public void setOldvalue(final Double oldvalue) {
		this.oldvalue = oldvalue;
	}
	public void setSalevalue(final Double salevalue) {
		this.salevalue = salevalue;
	}
	/**
	 * True only when the other object is this class or an accepting subclass and each of the 12
	 * fields matches, with two nulls counting as a match and a null against a value as a mismatch.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof R10CouponInfo)) return false;
		final R10CouponInfo other = (R10CouponInfo) o;
		// Lets a subclass that overrides canEqual refuse the comparison, which keeps equality
		// symmetric.
		if (!other.canEqual(this)) return false;
		final Object this$retcode = this.getRetcode();
		final Object other$retcode = other.getRetcode();
		if (this$retcode == null ? other$retcode != null : !this$retcode.equals(other$retcode)) return false;
		final Object this$couponflag = this.getCouponflag();
		final Object other$couponflag = other.getCouponflag();
		if (this$couponflag == null ? other$couponflag != null : !this$couponflag.equals(other$couponflag)) return false;
		final Object this$coupontypeid = this.getCoupontypeid();
		final Object other$coupontypeid = other.getCoupontypeid();
		if (this$coupontypeid == null ? other$coupontypeid != null : !this$coupontypeid.equals(other$coupontypeid)) return false;
		final Object this$value = this.getValue();
		final Object other$value = other.getValue();
		// Double.equals compares raw bits, so NaN equals NaN while 0.0 and -0.0 differ, and an
		// Integer never equals a Double holding the same number.
		if (this$value == null ? other$value != null : !this$value.equals(other$value)) return false;
		final Object this$discount = this.getDiscount();
		final Object other$discount = other.getDiscount();
		if (this$discount == null ? other$discount != null : !this$discount.equals(other$discount)) return false;
		final Object this$enablevalue = this.getEnablevalue();
		final Object other$enablevalue = other.getEnablevalue();
		if (this$enablevalue == null ? other$enablevalue != null : !this$enablevalue.equals(other$enablevalue)) return false;
		final Object this$npayvalue = this.getNpayvalue();
		final Object other$npayvalue = other.getNpayvalue();
		if (this$npayvalue == null ? other$npayvalue != null : !this$npayvalue.equals(other$npayvalue)) return false;
		final Object this$oldvalue = this.getOldvalue();
		final Object other$oldvalue = other.getOldvalue();
		if (this$oldvalue == null ? other$oldvalue != null : !this$oldvalue.equals(other$oldvalue)) return false;
		final Object this$salevalue = this.getSalevalue();
		final Object other$salevalue = other.getSalevalue();
		if (this$salevalue == null ? other$salevalue != null : !this$salevalue.equals(other$salevalue)) return false;
		// The String fields are compared after the numbers; the order changes only how soon a
		// mismatch returns.
		final Object this$retmsg = this.getRetmsg();
		final Object other$retmsg = other.getRetmsg();
		if (this$retmsg == null ? other$retmsg != null : !this$retmsg.equals(other$retmsg)) return false;
		final Object this$paytype = this.getPaytype();
		final Object other$paytype = other.getPaytype();
		if (this$paytype == null ? other$paytype != null : !this$paytype.equals(other$paytype)) return false;
		final Object this$goodsid = this.getGoodsid();
		final Object other$goodsid = other.getGoodsid();
		if (this$goodsid == null ? other$goodsid != null : !this$goodsid.equals(other$goodsid)) return false;
		return true;
	}
	protected boolean canEqual(final Object other) {
		return other instanceof R10CouponInfo;
	}
	/**
	 * Each field's hash is added after multiplying the running total by 59, starting from 1, and
	 * overflow wraps silently.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $retcode = this.getRetcode();
		// A null field adds 43, the same amount as Integer.valueOf(43), so a null retcode and a
		// retcode of 43 hash alike even though equals tells them apart.
		result = result * PRIME + ($retcode == null ? 43 : $retcode.hashCode());
		final Object $couponflag = this.getCouponflag();
		result = result * PRIME + ($couponflag == null ? 43 : $couponflag.hashCode());
		final Object $coupontypeid = this.getCoupontypeid();
		result = result * PRIME + ($coupontypeid == null ? 43 : $coupontypeid.hashCode());
		final Object $value = this.getValue();
		// Double.hashCode xors the high and low halves of the value's bits, matching the bit
		// comparison that Double.equals uses.
		result = result * PRIME + ($value == null ? 43 : $value.hashCode());
		final Object $discount = this.getDiscount();
		result = result * PRIME + ($discount == null ? 43 : $discount.hashCode());
		final Object $enablevalue = this.getEnablevalue();
		result = result * PRIME + ($enablevalue == null ? 43 : $enablevalue.hashCode());
		final Object $npayvalue = this.getNpayvalue();
		result = result * PRIME + ($npayvalue == null ? 43 : $npayvalue.hashCode());
		final Object $oldvalue = this.getOldvalue();
		result = result * PRIME + ($oldvalue == null ? 43 : $oldvalue.hashCode());
		final Object $salevalue = this.getSalevalue();
		result = result * PRIME + ($salevalue == null ? 43 : $salevalue.hashCode());
		final Object $retmsg = this.getRetmsg();
		result = result * PRIME + ($retmsg == null ? 43 : $retmsg.hashCode());
		final Object $paytype = this.getPaytype();
		result = result * PRIME + ($paytype == null ? 43 : $paytype.hashCode());
		final Object $goodsid = this.getGoodsid();
		result = result * PRIME + ($goodsid == null ? 43 : $goodsid.hashCode());
		return result;
	}
	@Override
	public String toString() {
		return "R10CouponInfo(retcode=" + this.getRetcode()
				+ ", retmsg=" + this.getRetmsg()
				+ ", couponflag=" + this.getCouponflag()
				+ ", coupontypeid=" + this.getCoupontypeid()
				+ ", value=" + this.getValue()
				+ ", discount=" + this.getDiscount()
				+ ", enablevalue=" + this.getEnablevalue()
				+ ", paytype=" + this.getPaytype()
				+ ", npayvalue=" + this.getNpayvalue()
				+ ", goodsid=" + this.getGoodsid()
				+ ", oldvalue=" + this.getOldvalue()
				+ ", salevalue=" + this.getSalevalue()
				+ ")";
	}
}
