/*
 * Holds one bank offer's discount figures and maps it onto the shared Coupon type. The list form
 * of transferCoupon calls the single-item form once per element, keeping the input order.
 */
package com.calnotor.business.javaPos.struct.skp;

import com.calnotor.business.javaPos.struct.Coupon;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class BankCoupon implements Serializable {
    private static final long serialVersionUID = 1L;
    private String BankId;            // 银行id
    private int CouponType;              // 优惠类型id
    private String CouponTypeName;           // 优惠类型名称
    private double OfferMoney;          // 参加优惠金额
    private double Balance;             // 优惠后面额
    private String ValidDate;           // 有效期
    private double OfferBackDifference; // 优惠差异

    /**
     * Returns null, not an empty list, for null or empty input, so callers must check for null
     * before iterating.
     */
    public static List<Coupon> transferCoupon(List<BankCoupon> bankCoupons) {
        if (bankCoupons == null || bankCoupons.size() == 0) {
            return null;
        }

        List<Coupon> coupons = new ArrayList<>();
        for (BankCoupon bankCoupon : bankCoupons) {
            Coupon coupon = transferCoupon(bankCoupon);
            coupons.add(coupon);
        }

        return coupons;
    }

    /**
     * The argument must be non-null, since its getters are called without a check.
     */
    public static Coupon transferCoupon(BankCoupon sellCoupon) {
        Coupon coupon = new Coupon();
        coupon.setCouponType(String.valueOf(sellCoupon.getCouponType()));
        coupon.setCouponName(sellCoupon.getCouponTypeName());
        // The account is filled with the same numeric coupon type as the type field, so a type of
        // 5 gives "5" in both.
        coupon.setAccount(String.valueOf(sellCoupon.getCouponType()));
        // Face value comes from the offer-back difference, while the deducted amount comes from
        // the offer money.
        coupon.setFaceValue(sellCoupon.getOfferBackDifference()); //面值
        coupon.setAmount(sellCoupon.getOfferMoney()); //抵扣金额
        coupon.setBalance(sellCoupon.getBalance());
        // The one validity string is copied unchanged into both expiry fields.
        coupon.setCouponExp(sellCoupon.getValidDate());
        coupon.setExpDate(sellCoupon.getValidDate());
        return coupon;
    }

}
