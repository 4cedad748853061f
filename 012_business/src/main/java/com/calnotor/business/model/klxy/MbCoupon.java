/*
 * Models a member-platform coupon as nested objects: the coupon holds a CouponType, which holds a
 * DiscountWay, which holds the threshold and deduction amounts.
 */
package com.calnotor.business.model.klxy;

import java.io.Serializable;

import lombok.Data;

/**
 * 会员平台优惠券：券号、面值、可用/本次使用金额及券类型（优惠方式）
 */
@Data
public class MbCoupon implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All amounts are strings and must be parsed before any arithmetic.
     */
    private String couponSn;        //券号
    private String value;           //面值
    private String usableMoney;     //可用金额
    private String useMoney;        //本次使用金额
    /**
     * yeq is a primitive boolean, so it reads false when never set.
     */
    private boolean yeq;            //是否余额券
    private CouponType couponType;

    @Data
    public static class CouponType implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        private DiscountWay discountWay;
    }

    @Data
    public static class DiscountWay implements Serializable {
        private static final long serialVersionUID = 1L;
        private String type;        //如 plusMinus 满减
        private DiscountWayContent discountWayContent;
    }

    @Data
    public static class DiscountWayContent implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * For example, plusValue "100" with minusValue "10" reads as 10 off once 100 is reached.
         */
        private String plusValue;   //满
        private String minusValue;  //减
    }
}
