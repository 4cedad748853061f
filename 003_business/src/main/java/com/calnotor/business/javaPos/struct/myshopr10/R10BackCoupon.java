/*
 * Carries one coupon record of 14 values that is serializable and compared by value: equals,
 * hashCode and toString all read the same fields through the getters, so two instances with the
 * same contents are equal, hash alike and print alike. Each setter only stores its argument, and
 * dates are kept as text. Because every field can change after construction, an instance used as a
 * hash key or set member must not be modified while stored, or it will no longer be found.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import java.io.Serializable;

public class R10BackCoupon implements Serializable{
	/**
	 * Fixed so serialized instances stay readable after recompiling; if fields change while this
	 * stays 1, deserialization still proceeds and fields absent from the stream keep their
	 * defaults.
	 */
	private static final long serialVersionUID = 1L;
	private String serialid;
    private String coupontypeid;
    private String coupontypename;
    private int couponflag;
    private String couponno;
    private String info;
    private int qty;
    private double printvalue;
    /**
     * Dates are plain strings here, so equals compares them as text: two values naming the same
     * day in different formats count as different.
     */
    private String startdate;
    private String enddate;
    private String memo;
    private int printcount;
    private double discount;
    private int couponusetype;
	public String getSerialid() {
		return serialid;
	}
	public String getCoupontypeid() {
		return coupontypeid;
	}
	public String getCoupontypename() {
		return coupontypename;
	}
	public int getCouponflag() {
		return couponflag;
	}
	public String getCouponno() {
		return couponno;
	}
	public String getInfo() {
		return info;
	}
	public int getQty() {
		return qty;
	}
	public double getPrintvalue() {
		return printvalue;
	}
	public String getStartdate() {
		return startdate;
	}
	public String getEnddate() {
		return enddate;
	}
	public String getMemo() {
		return memo;
	}
	public int getPrintcount() {
		return printcount;
	}
	public double getDiscount() {
		return discount;
	}
	public int getCouponusetype() {
		return couponusetype;
	}
	public void setSerialid(final String serialid) {
		this.serialid = serialid;
	}
	public void setCoupontypeid(final String coupontypeid) {
		this.coupontypeid = coupontypeid;
	}
	public void setCoupontypename(final String coupontypename) {
		this.coupontypename = coupontypename;
	}
	public void setCouponflag(final int couponflag) {
		this.couponflag = couponflag;
	}
	public void setCouponno(final String couponno) {
		this.couponno = couponno;
	}
	public void setInfo(final String info) {
		this.info = info;
	}
	public void setQty(final int qty) {
		this.qty = qty;
	}
	public void setPrintvalue(final double printvalue) {
		this.printvalue = printvalue;
	}
	public void setStartdate(final String startdate) {
		this.startdate = startdate;
	}
	public void setEnddate(final String enddate) {
		this.enddate = enddate;
	}
	public void setMemo(final String memo) {
		this.memo = memo;
	}
	public void setPrintcount(final int printcount) {
		this.printcount = printcount;
	}
	public void setDiscount(final double discount) {
		this.discount = discount;
	}
	public void setCouponusetype(final int couponusetype) {
		this.couponusetype = couponusetype;
	}
	/**
	 * Returns true only when the other object is this class or a subclass that accepts this one,
	 * and all 14 fields match. The numeric fields are checked first and the eight String fields
	 * after; that order affects only how soon a mismatch returns, not the result.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof R10BackCoupon)) return false;
		final R10BackCoupon other = (R10BackCoupon) o;
		// Asking the other object whether it accepts this one keeps equality symmetric: a subclass
		// that overrides canEqual to reject plain instances makes the comparison false from both
		// sides.
		if (!other.canEqual(this)) return false;
		if (this.getCouponflag() != other.getCouponflag()) return false;
		if (this.getQty() != other.getQty()) return false;
		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
		// how hashCode folds the raw bits, so equal objects always hash alike.
		if (Double.compare(this.getPrintvalue(), other.getPrintvalue()) != 0) return false;
		if (this.getPrintcount() != other.getPrintcount()) return false;
		if (Double.compare(this.getDiscount(), other.getDiscount()) != 0) return false;
		if (this.getCouponusetype() != other.getCouponusetype()) return false;
		final Object this$serialid = this.getSerialid();
		final Object other$serialid = other.getSerialid();
		// Two null Strings count as equal; a null and a non-null value never do, and no
		// NullPointerException is raised either way.
		if (this$serialid == null ? other$serialid != null : !this$serialid.equals(other$serialid)) return false;
		final Object this$coupontypeid = this.getCoupontypeid();
		final Object other$coupontypeid = other.getCoupontypeid();
		if (this$coupontypeid == null ? other$coupontypeid != null : !this$coupontypeid.equals(other$coupontypeid)) return false;
		final Object this$coupontypename = this.getCoupontypename();
		final Object other$coupontypename = other.getCoupontypename();
		if (this$coupontypename == null ? other$coupontypename != null : !this$coupontypename.equals(other$coupontypename)) return false;
		final Object this$couponno = this.getCouponno();
		final Object other$couponno = other.getCouponno();
		if (this$couponno == null ? other$couponno != null : !this$couponno.equals(other$couponno)) return false;
		final Object this$info = this.getInfo();
		final Object other$info = other.getInfo();
		if (this$info == null ? other$info != null : !this$info.equals(other$info)) return false;
		final Object this$startdate = this.getStartdate();
		final Object other$startdate = other.getStartdate();
		if (this$startdate == null ? other$startdate != null : !this$startdate.equals(other$startdate)) return false;
		final Object this$enddate = this.getEnddate();
		final Object other$enddate = other.getEnddate();
		if (this$enddate == null ? other$enddate != null : !this$enddate.equals(other$enddate)) return false;
		final Object this$memo = this.getMemo();
		final Object other$memo = other.getMemo();
		if (this$memo == null ? other$memo != null : !this$memo.equals(other$memo)) return false;
		return true;
	}
	/**
	 * A subclass that adds fields to equals should override this so that instances of this class
	 * are not treated as equal to it.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof R10BackCoupon;
	}
	/**
	 * Mixes every field into one int by multiplying the running total by 59 and adding the next
	 * field's hash, in a fixed order. For example, starting from 1, a couponflag of 2 gives 1*59+2
	 * = 61, then a qty of 3 gives 61*59+3 = 3602; integer overflow simply wraps.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		result = result * PRIME + this.getCouponflag();
		result = result * PRIME + this.getQty();
		final long $printvalue = Double.doubleToLongBits(this.getPrintvalue());
		// Folds the 64 bits of the double into 32 by xoring the high half onto the low half, so
		// 0.0 contributes 0 while -0.0 contributes a nonzero value.
		result = result * PRIME + (int) ($printvalue >>> 32 ^ $printvalue);
		result = result * PRIME + this.getPrintcount();
		final long $discount = Double.doubleToLongBits(this.getDiscount());
		result = result * PRIME + (int) ($discount >>> 32 ^ $discount);
		result = result * PRIME + this.getCouponusetype();
		final Object $serialid = this.getSerialid();
		// A null String contributes the constant 43 in place of a hash, so a null and a String
		// whose hash happens to be 43 add the same amount.
		result = result * PRIME + ($serialid == null ? 43 : $serialid.hashCode());
		final Object $coupontypeid = this.getCoupontypeid();
		result = result * PRIME + ($coupontypeid == null ? 43 : $coupontypeid.hashCode());
		final Object $coupontypename = this.getCoupontypename();
		result = result * PRIME + ($coupontypename == null ? 43 : $coupontypename.hashCode());
		final Object $couponno = this.getCouponno();
		result = result * PRIME + ($couponno == null ? 43 : $couponno.hashCode());
		final Object $info = this.getInfo();
		result = result * PRIME + ($info == null ? 43 : $info.hashCode());
		final Object $startdate = this.getStartdate();
		result = result * PRIME + ($startdate == null ? 43 : $startdate.hashCode());
		final Object $enddate = this.getEnddate();
		result = result * PRIME + ($enddate == null ? 43 : $enddate.hashCode());
		final Object $memo = this.getMemo();
		result = result * PRIME + ($memo == null ? 43 : $memo.hashCode());
		return result;
	}
	/**
	 * Prints every field in declaration order, with null Strings shown as the text null.
	 */
	@Override
	public String toString() {
		return "R10BackCoupon(serialid=" + this.getSerialid()
				+ ", coupontypeid=" + this.getCoupontypeid()
				+ ", coupontypename=" + this.getCoupontypename()
				+ ", couponflag=" + this.getCouponflag()
				+ ", couponno=" + this.getCouponno()
				+ ", info=" + this.getInfo()
				+ ", qty=" + this.getQty()
				+ ", printvalue=" + this.getPrintvalue()
				+ ", startdate=" + this.getStartdate()
				+ ", enddate=" + this.getEnddate()
				+ ", memo=" + this.getMemo()
				+ ", printcount=" + this.getPrintcount()
				+ ", discount=" + this.getDiscount()
				+ ", couponusetype=" + this.getCouponusetype()
				+ ")";
	}
}
