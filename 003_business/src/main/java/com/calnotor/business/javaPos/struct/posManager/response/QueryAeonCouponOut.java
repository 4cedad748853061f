/*
 * Coupon query result: a list of coupon code strings plus one CouponDetailModel describing the
 * rule.
 */
package com.calnotor.business.javaPos.struct.posManager.response;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class QueryAeonCouponOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> couponCodes;
    private CouponDetailModel couponDetailModel;

    /**
     * Rule of an AEON paper coupon; dates are yyyyMMdd, amounts are in cents.
     */
    @Data
    public static class CouponDetailModel implements Serializable {

        private static final long serialVersionUID = 1L;

        private String coupon;
        private String description;
        private String discountFlag;
        private String fromDate;
        private String toDate;
        /**
         * Purchase thresholds and discount values each come in a normal and a jcard variant, all
         * held as doubles.
         */
        private double normalPurchaseAmount;
        private double jcardPurchaseAmount;
        private double normalDiscountValue;
        private double jcardDiscountValue;
    }
}
