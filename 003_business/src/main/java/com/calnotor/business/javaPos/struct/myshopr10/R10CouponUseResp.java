/*
 * Holds a return code and message together with coupon attributes: flag, type id, value, discount,
 * password and start and end dates kept as strings. It is a mutable serializable bean with no
 * logic beyond accessors. Its equals, hashCode and toString cover all nine fields.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import java.io.Serializable;

public class R10CouponUseResp implements Serializable {

    /**
     * Fixed value, so serialized instances stay readable after compatible edits. Changing it makes
     * previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 返回码
     */
    private int retcode;

    private String retmsg;

    /**
     * Primitive ints like retcode, so both default to 0 and can never be null.
     */
    private int couponflag;
    private int coupontypeid;

    /**
     * Boxed Double, so unlike the int fields it stays null until set.
     */
    private Double couponvalue;
    private Double discount;//折扣
    private String passwd;

    /**
     * Dates are kept as raw strings and never parsed here, so equals compares them as text and
     * "2024-1-1" differs from "2024-01-01".
     */
    private String startdate;//开始使用日期
    private String enddate;//结束使用日期

    public int getRetcode() {
        return retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public int getCouponflag() {
        return couponflag;
    }

    public int getCoupontypeid() {
        return coupontypeid;
    }

    public Double getCouponvalue() {
        return couponvalue;
    }

    public Double getDiscount() {
        return discount;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setRetcode(final int retcode) {
        this.retcode = retcode;
    }

    public void setRetmsg(final String retmsg) {
        this.retmsg = retmsg;
    }

    public void setCouponflag(final int couponflag) {
        this.couponflag = couponflag;
    }

    public void setCoupontypeid(final int coupontypeid) {
        this.coupontypeid = coupontypeid;
    }

    public void setCouponvalue(final Double couponvalue) {
        this.couponvalue = couponvalue;
    }

    public void setDiscount(final Double discount) {
        this.discount = discount;
    }

    public void setPasswd(final String passwd) {
        this.passwd = passwd;
    }

    public void setStartdate(final String startdate) {
        this.startdate = startdate;
    }

    public void setEnddate(final String enddate) {
        this.enddate = enddate;
    }

    /**
     * Compares the three int fields with != first, then the five object fields null-safely. The
     * canEqual step keeps the comparison symmetric for subclasses.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof R10CouponUseResp)) return false;
        final R10CouponUseResp other = (R10CouponUseResp) o;
        if (!other.canEqual(this)) return false;
        if (this.getRetcode() != other.getRetcode()) return false;
        if (this.getCouponflag() != other.getCouponflag()) return false;
        if (this.getCoupontypeid() != other.getCoupontypeid()) return false;
        final Object this$couponvalue = this.getCouponvalue();
        final Object other$couponvalue = other.getCouponvalue();
        if (this$couponvalue == null ? other$couponvalue != null : !this$couponvalue.equals(other$couponvalue))
            return false;
        final Object this$discount = this.getDiscount();
        final Object other$discount = other.getDiscount();
        if (this$discount == null ? other$discount != null : !this$discount.equals(other$discount)) return false;
        final Object this$retmsg = this.getRetmsg();
        final Object other$retmsg = other.getRetmsg();
        if (this$retmsg == null ? other$retmsg != null : !this$retmsg.equals(other$retmsg)) return false;
        final Object this$passwd = this.getPasswd();
        final Object other$passwd = other.getPasswd();
        if (this$passwd == null ? other$passwd != null : !this$passwd.equals(other$passwd)) return false;
        final Object this$startdate = this.getStartdate();
        final Object other$startdate = other.getStartdate();
        if (this$startdate == null ? other$startdate != null : !this$startdate.equals(other$startdate)) return false;
        final Object this$enddate = this.getEnddate();
        final Object other$enddate = other.getEnddate();
        if (this$enddate == null ? other$enddate != null : !this$enddate.equals(other$enddate)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof R10CouponUseResp;
    }

    /**
     * The int fields enter the hash directly and null objects contribute 43. For example, retcode
     * 0 then couponflag 1 gives (1*59+0)*59+1=3482. Mutating a field through a setter changes the
     * hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getRetcode();
        result = result * PRIME + this.getCouponflag();
        result = result * PRIME + this.getCoupontypeid();
        final Object $couponvalue = this.getCouponvalue();
        result = result * PRIME + ($couponvalue == null ? 43 : $couponvalue.hashCode());
        final Object $discount = this.getDiscount();
        result = result * PRIME + ($discount == null ? 43 : $discount.hashCode());
        final Object $retmsg = this.getRetmsg();
        result = result * PRIME + ($retmsg == null ? 43 : $retmsg.hashCode());
        final Object $passwd = this.getPasswd();
        result = result * PRIME + ($passwd == null ? 43 : $passwd.hashCode());
        final Object $startdate = this.getStartdate();
        result = result * PRIME + ($startdate == null ? 43 : $startdate.hashCode());
        final Object $enddate = this.getEnddate();
        result = result * PRIME + ($enddate == null ? 43 : $enddate.hashCode());
        return result;
    }

    /**
     * Lists every field in declaration order, with null objects printed as "null".
     */
    @Override
    public String toString() {
        return "R10CouponUseResp(retcode=" + this.getRetcode() + ", retmsg=" + this.getRetmsg() + ", couponflag=" + this.getCouponflag() + ", coupontypeid=" + this.getCoupontypeid() + ", couponvalue=" + this.getCouponvalue() + ", discount=" + this.getDiscount() + ", passwd=" + this.getPasswd() + ", startdate=" + this.getStartdate() + ", enddate=" + this.getEnddate() + ")";
    }

}
