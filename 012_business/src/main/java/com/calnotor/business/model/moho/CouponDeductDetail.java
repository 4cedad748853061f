/*
 * Describes how one coupon reduced an order, giving its total deduction and the product lines it
 * was applied to.
 */
package com.calnotor.business.model.moho;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券抵扣明细
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class CouponDeductDetail implements Serializable {
    /**
     * This is the coupon's own total, while ConsumeOrderCouponOut holds a field with the same name
     * for the whole order.
     */
    private Integer actualCouponDeductPrice;
    private String couponCategoryCode;
    private String couponCategoryId;
    // 优惠券类型
    private String couponCategoryType;
    private String couponCode;
    // 优惠券抵扣的商品明细
    private List<CouponProductDeductDetail> couponProductDeductDetails;

}
