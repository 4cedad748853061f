/*
 * Records one coupon's deduction on one product line, naming the coupon, the product and the store
 * that received the discount.
 */
package com.calnotor.business.model.moho;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

/**
 * 优惠券商品抵扣明细
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class CouponProductDeductDetail implements Serializable {
    /**
     * The coupon fields have the same names as those in CouponDeductDetail, so a product line can
     * be read without its parent entry.
     */
    private Integer actualDeductPrice;
    private String couponCategoryCode;
    private String couponCategoryId;
    // 优惠券类型
    private String couponCategoryType;
    private String couponCode;
    // 公司商品编码
    private String productCode;
    // 公司商品名称
    private String productName;
    // 商品行号
    private Integer row;
    // 受惠门店编码
    private String storeCode;
    // 受惠门店名称
    private String storeName;

}
