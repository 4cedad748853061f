/*
 * Serializable result of an order coupon calculation; Lombok @Data generates its accessors,
 * equals, hashCode and toString.
 */
package com.calnotor.business.model.moho;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class QueryOrderCouponCalcOut implements Serializable {

    private Integer actualCouponDeductPrice;

    private List<String> actualCoupons;

    private Integer actualOrderPrice;

    private List<CouponDeductDetail> couponDeductDetails;

    private List<String> coupons;

    private String thirdOrderId;

    private Integer totalFee;

    /**
     * Each coupon list is independent; nothing here keeps them consistent.
     */
    private List<String> unAvailableCoupons;
}
