/*
 * Holds the result of applying coupons to one order: the order's price totals, the coupon codes,
 * and a CouponDeductDetail for each coupon.
 */
package com.calnotor.business.model.moho;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class ConsumeOrderCouponOut implements Serializable {
    private Integer actualCouponDeductPrice;
    private Integer actualOrderPrice;
    /**
     * Each entry carries its own breakdown by product line.
     */
    private List<CouponDeductDetail> couponDeductDetails;
    private List<String> coupons;
    private String orderId;
    private Integer totalFee;

}
