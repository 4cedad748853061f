/*
 * Serializable record of one coupon entry returned to the sale, which can hold a nested list of
 * paper coupons, along with converters that turn a list of entries into Coupon objects.
 * transferCoupon keeps only the entries with no paper list and maps each one's own fields;
 * transferPaperCoupon keeps only the entries that have paper coupons and expands each paper coupon
 * through PaperCoupon's list converter, stamping it with the parent's CouponType. Between them the
 * two calls cover every entry exactly once. Equality and hashing are written out over all seven
 * fields, including the nested list.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data		//返回的券结构
public class SkpCoupon implements Cloneable,Serializable {
    private static final long serialVersionUID = 1L;

    private int CouponType;						//券类型
    private String CouponTypeName;				//券类型名称
    private String ValidDate;					//截止时间
    private double Balance;						//面值
    private double Amount;						//可用金额
    private double OfferBackDifference;			//找零
    private List<PaperCoupon> PaperCouponList;	//纸券列表

    /**
     * Example: for entries A with no paper list and B with three paper coupons, this returns one
     * Coupon built from A, and transferPaperCoupon returns the three built from B.
     */
    public static List<Coupon> transferCoupon(List<SkpCoupon> sellCoupons) {
        //转化
        if (sellCoupons == null || sellCoupons.size() == 0) {
            // A null or empty input gives null; but if every entry has paper coupons, the result
            // is an empty list rather than null, so callers have to handle both cases.
            return null;
        } else {
            List<Coupon> coupons = new ArrayList<Coupon>();
            for (SkpCoupon sellCoupon : sellCoupons) {
                //如果是纸券，不做处理
                if (null != sellCoupon.getPaperCouponList() && sellCoupon.getPaperCouponList().size() > 0) {
                    // An entry whose paper list is null and one whose list is empty both count as
                    // non-paper and are converted below; only a list holding at least one item
                    // causes a skip.
                    continue;
                }
                Coupon coupon = transferCoupon(sellCoupon);
                // A null element in the list would already have thrown a NullPointerException at
                // the paper-list check above, before this line is reached.
                coupons.add(coupon);
            }

            return coupons;
        }
    }

    /**
     * Mirror of transferCoupon: it takes only the entries that transferCoupon skips, and flattens
     * their paper coupons into one list in input order.
     */
    public static List<Coupon> transferPaperCoupon(List<SkpCoupon> sellCoupons) {
        //转化
        if (sellCoupons == null || sellCoupons.size() == 0) {
            // Null or empty input gives null; input with no paper entries at all gives an empty
            // list.
            return null;
        } else {
            List<Coupon> coupons = new ArrayList<Coupon>();
            for (SkpCoupon sellCoupon : sellCoupons) {
                //只处理纸券
                if (null != sellCoupon.getPaperCouponList() && sellCoupon.getPaperCouponList().size() > 0) {
                    //转化成真正的对象。
                    List<Coupon> papercoupons = PaperCoupon.transferCoupon(sellCoupon.getPaperCouponList(), sellCoupon.getCouponType());
                    // The inner list is known to be non-empty here, so PaperCoupon's converter
                    // returns a list and never null, and addAll cannot fail on it. Each coupon in
                    // it carries this entry's CouponType as text, for example "12" for type 12.
                    coupons.addAll(papercoupons);
                }
            }

            // The paper coupons' own codes and balances come through on each item, while the
            // parent entry's name, amounts and dates are not copied onto them.
            return coupons;
        }
    }


    /**
     * Builds one Coupon from this entry's own fields only and ignores any paper list; the
     * list-level transferCoupon only calls it for entries that have no paper coupons.
     */
    public static Coupon transferCoupon(SkpCoupon sellCoupon) {
        Coupon coupon = new Coupon();
        // The int CouponType becomes text and fills both the coupon type and the account, so the
        // two always match. For example, type 3 gives "3" in both.
        coupon.setCouponType(String.valueOf(sellCoupon.getCouponType()));
        coupon.setCouponName(sellCoupon.getCouponTypeName());
        coupon.setAccount(String.valueOf(sellCoupon.getCouponType()));
        // Face value is taken from OfferBackDifference, while Amount and Balance go to their
        // same-named fields, so the three money values on the Coupon can differ.
        coupon.setFaceValue(sellCoupon.getOfferBackDifference());
        coupon.setAmount(sellCoupon.getAmount());
        coupon.setBalance(sellCoupon.getBalance());
        coupon.setCouponExp(sellCoupon.getValidDate());
        coupon.setExpDate(sellCoupon.getValidDate());
        return coupon;
    }

    public int getCouponType() {
        return this.CouponType;
    }

    public String getCouponTypeName() {
        return this.CouponTypeName;
    }

    public String getValidDate() {
        return this.ValidDate;
    }

    public double getBalance() {
        return this.Balance;
    }

    public double getAmount() {
        return this.Amount;
    }

    public double getOfferBackDifference() {
        return this.OfferBackDifference;
    }

    public List<PaperCoupon> getPaperCouponList() {
        return this.PaperCouponList;
    }

    public void setCouponType(int CouponType) {
        this.CouponType = CouponType;
    }

    public void setCouponTypeName(String CouponTypeName) {
        this.CouponTypeName = CouponTypeName;
    }

    public void setValidDate(String ValidDate) {
        this.ValidDate = ValidDate;
    }

    public void setBalance(double Balance) {
        this.Balance = Balance;
    }

    public void setAmount(double Amount) {
        this.Amount = Amount;
    }

    public void setOfferBackDifference(double OfferBackDifference) {
        this.OfferBackDifference = OfferBackDifference;
    }

    public void setPaperCouponList(List<PaperCoupon> PaperCouponList) {
        this.PaperCouponList = PaperCouponList;
    }

    /**
     * Compares the seven fields in declaration order, ints with !=, doubles with Double.compare
     * and objects null-safely; the nested list is compared through List.equals, which checks size
     * and each PaperCoupon in order.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SkpCoupon)) return false;
        final SkpCoupon other = (SkpCoupon) o;
        if (!other.canEqual(this)) return false;
        // Because CouponType is compared first, entries of different types are rejected before any
        // String or list is read.
        if (this.getCouponType() != other.getCouponType()) return false;
        final Object this$CouponTypeName = this.getCouponTypeName();
        final Object other$CouponTypeName = other.getCouponTypeName();
        if (this$CouponTypeName == null ? other$CouponTypeName != null : !this$CouponTypeName.equals(other$CouponTypeName))
            return false;
        final Object this$ValidDate = this.getValidDate();
        final Object other$ValidDate = other.getValidDate();
        if (this$ValidDate == null ? other$ValidDate != null : !this$ValidDate.equals(other$ValidDate)) return false;
        if (Double.compare(this.getBalance(), other.getBalance()) != 0) return false;
        if (Double.compare(this.getAmount(), other.getAmount()) != 0) return false;
        if (Double.compare(this.getOfferBackDifference(), other.getOfferBackDifference()) != 0) return false;
        final Object this$PaperCouponList = this.getPaperCouponList();
        final Object other$PaperCouponList = other.getPaperCouponList();
        // Two entries with the same paper coupons in a different order are unequal, and a null
        // list is not equal to an empty one.
        if (this$PaperCouponList == null ? other$PaperCouponList != null : !this$PaperCouponList.equals(other$PaperCouponList))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SkpCoupon;
    }

    /**
     * Folds the fields in the same order as equals, multiplying by 59 each time; each double's bit
     * pattern has its high and low halves XORed, and a null reference adds 43.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getCouponType();
        final Object $CouponTypeName = this.getCouponTypeName();
        result = result * PRIME + ($CouponTypeName == null ? 43 : $CouponTypeName.hashCode());
        final Object $ValidDate = this.getValidDate();
        result = result * PRIME + ($ValidDate == null ? 43 : $ValidDate.hashCode());
        final long $Balance = Double.doubleToLongBits(this.getBalance());
        result = result * PRIME + (int) ($Balance >>> 32 ^ $Balance);
        final long $Amount = Double.doubleToLongBits(this.getAmount());
        result = result * PRIME + (int) ($Amount >>> 32 ^ $Amount);
        final long $OfferBackDifference = Double.doubleToLongBits(this.getOfferBackDifference());
        result = result * PRIME + (int) ($OfferBackDifference >>> 32 ^ $OfferBackDifference);
        final Object $PaperCouponList = this.getPaperCouponList();
        // The list's hashCode combines each PaperCoupon's hashCode in order, so this value changes
        // whenever a nested paper coupon is changed.
        result = result * PRIME + ($PaperCouponList == null ? 43 : $PaperCouponList.hashCode());
        return result;
    }

    /**
     * The nested list is printed through its own toString, which in turn calls
     * PaperCoupon.toString on each element.
     */
    @Override
    public String toString() {
        return "SkpCoupon(CouponType=" + this.getCouponType() + ", CouponTypeName=" + this.getCouponTypeName() + ", ValidDate=" + this.getValidDate() + ", Balance=" + this.getBalance() + ", Amount=" + this.getAmount() + ", OfferBackDifference=" + this.getOfferBackDifference() + ", PaperCouponList=" + this.getPaperCouponList() + ")";
    }
}
