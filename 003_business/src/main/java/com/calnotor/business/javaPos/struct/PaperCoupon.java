/*
 * Serializable record of one paper coupon that a sale may redeem, plus static converters that map
 * it onto the Coupon type. The single-item converter copies the code, name, face value and expiry
 * into a new Coupon, and the list converter runs it on each entry and then overwrites the coupon
 * type with a type number passed in by the caller. Equality and hashing are written out over all
 * seven fields in Lombok's style.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data		//核销礼券结构
public class PaperCoupon implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    private String CouponCode;			//礼券条码(必须唯一)
    private String BeginDate;			//生效时间
    private String ValidDate;			//到期时间
    private double Balance;				//面值
    private int codeCouponId;			//券类型,见礼券参数
    private String codeCouponName;		//券名称
    private String UseDetail;			//使用范围

    //将PaperCoupon 转换成 Coupon
    public static List<Coupon> transferCoupon(List<PaperCoupon> sellCoupons, int couponType) {
        //转化
        if (sellCoupons == null || sellCoupons.size() == 0) {
            // A null or empty input gives null, not an empty list, so callers have to null-check
            // the result; SkpCoupon only calls this with a non-empty list, so it always gets a
            // list back.
            return null;
        } else {
            List<Coupon> coupons = new ArrayList<Coupon>();
            for (PaperCoupon sellCoupon : sellCoupons) {
                // A null element in the list fails with a NullPointerException inside the
                // single-item converter, because it calls getters on it directly.
                Coupon coupon = transferCoupon(sellCoupon);
                // This replaces the type that the single-item converter took from the coupon code,
                // so every coupon in the result carries the caller's type number as text. For
                // example, type 7 becomes "7" on each one.
                coupon.setCouponType(String.valueOf(couponType));
                coupons.add(coupon);
            }
            return coupons;
        }
    }

    //将PaperCoupon 转换成 Coupon
    public static Coupon transferCoupon(PaperCoupon sellCoupon) {
        // A new Coupon is built on each call and nothing is cached. BeginDate, codeCouponId and
        // UseDetail are not copied, so they are lost in the conversion.
        Coupon coupon = new Coupon();
        // String.valueOf on a String reference goes to the Object overload, so a null CouponCode
        // is stored here and in the account as the four-character text null rather than as null.
        coupon.setCouponType(String.valueOf(sellCoupon.getCouponCode()));
        coupon.setCouponName(sellCoupon.getCodeCouponName());
        coupon.setAccount(String.valueOf(sellCoupon.getCouponCode()));
        // The single Balance value fills the face value, the amount and the balance alike, so all
        // three start out equal on the resulting Coupon.
        coupon.setFaceValue(sellCoupon.getBalance());
        coupon.setAmount(sellCoupon.getBalance());
        coupon.setBalance(sellCoupon.getBalance());
        // ValidDate goes unchanged into both expiry fields; no date parsing or format check is
        // done.
        coupon.setCouponExp(sellCoupon.getValidDate());
        coupon.setExpDate(sellCoupon.getValidDate());
        return coupon;
    }

    public String getCouponCode() {
        return this.CouponCode;
    }

    public String getBeginDate() {
        return this.BeginDate;
    }

    public String getValidDate() {
        return this.ValidDate;
    }

    public double getBalance() {
        return this.Balance;
    }

    public int getCodeCouponId() {
        return this.codeCouponId;
    }

    public String getCodeCouponName() {
        return this.codeCouponName;
    }

    public String getUseDetail() {
        return this.UseDetail;
    }

    public void setCouponCode(String CouponCode) {
        this.CouponCode = CouponCode;
    }

    public void setBeginDate(String BeginDate) {
        this.BeginDate = BeginDate;
    }

    public void setValidDate(String ValidDate) {
        this.ValidDate = ValidDate;
    }

    public void setBalance(double Balance) {
        this.Balance = Balance;
    }

    public void setCodeCouponId(int codeCouponId) {
        this.codeCouponId = codeCouponId;
    }

    public void setCodeCouponName(String codeCouponName) {
        this.codeCouponName = codeCouponName;
    }

    public void setUseDetail(String UseDetail) {
        this.UseDetail = UseDetail;
    }

    /**
     * Compares the seven fields in declaration order, null-safe for Strings, with Double.compare
     * for Balance and != for the int id; canEqual keeps it symmetric for subclasses.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PaperCoupon)) return false;
        final PaperCoupon other = (PaperCoupon) o;
        // Needed because the instanceof test above also accepts subclasses; asking the other side
        // whether it accepts this object keeps equality symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$CouponCode = this.getCouponCode();
        final Object other$CouponCode = other.getCouponCode();
        if (this$CouponCode == null ? other$CouponCode != null : !this$CouponCode.equals(other$CouponCode))
            return false;
        final Object this$BeginDate = this.getBeginDate();
        final Object other$BeginDate = other.getBeginDate();
        if (this$BeginDate == null ? other$BeginDate != null : !this$BeginDate.equals(other$BeginDate)) return false;
        final Object this$ValidDate = this.getValidDate();
        final Object other$ValidDate = other.getValidDate();
        if (this$ValidDate == null ? other$ValidDate != null : !this$ValidDate.equals(other$ValidDate)) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the doubleToLongBits hashing of Balance below.
        if (Double.compare(this.getBalance(), other.getBalance()) != 0) return false;
        if (this.getCodeCouponId() != other.getCodeCouponId()) return false;
        final Object this$CodeCouponName = this.getCodeCouponName();
        final Object other$CodeCouponName = other.getCodeCouponName();
        if (this$CodeCouponName == null ? other$CodeCouponName != null : !this$CodeCouponName.equals(other$CodeCouponName))
            return false;
        final Object this$UseDetail = this.getUseDetail();
        final Object other$UseDetail = other.getUseDetail();
        if (this$UseDetail == null ? other$UseDetail != null : !this$UseDetail.equals(other$UseDetail)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof PaperCoupon;
    }

    /**
     * Same multiply-by-59 fold as equals and in the same field order; null Strings add 43 and int
     * overflow wraps, so equal coupons always hash alike.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $CouponCode = this.getCouponCode();
        result = result * PRIME + ($CouponCode == null ? 43 : $CouponCode.hashCode());
        final Object $BeginDate = this.getBeginDate();
        result = result * PRIME + ($BeginDate == null ? 43 : $BeginDate.hashCode());
        final Object $ValidDate = this.getValidDate();
        result = result * PRIME + ($ValidDate == null ? 43 : $ValidDate.hashCode());
        final long $Balance = Double.doubleToLongBits(this.getBalance());
        // XORs the high half of Balance's bit pattern into the low half, as Double.hashCode does.
        result = result * PRIME + (int) ($Balance >>> 32 ^ $Balance);
        result = result * PRIME + this.getCodeCouponId();
        final Object $CodeCouponName = this.getCodeCouponName();
        result = result * PRIME + ($CodeCouponName == null ? 43 : $CodeCouponName.hashCode());
        final Object $UseDetail = this.getUseDetail();
        result = result * PRIME + ($UseDetail == null ? 43 : $UseDetail.hashCode());
        return result;
    }

    /**
     * All seven fields are printed by name, with null Strings shown as the text null.
     */
    @Override
    public String toString() {
        return "PaperCoupon(CouponCode=" + this.getCouponCode() + ", BeginDate=" + this.getBeginDate() + ", ValidDate=" + this.getValidDate() + ", Balance=" + this.getBalance() + ", codeCouponId=" + this.getCodeCouponId() + ", codeCouponName=" + this.getCodeCouponName() + ", UseDetail=" + this.getUseDetail() + ")";
    }
}
