/*
 * Serializable coupon record with Lombok-generated accessors, keeping dates and most values as
 * strings and the limit settings as nullable Integers.
 */
package com.calnotor.business.model.request;

import lombok.Data;

import java.io.Serializable;

@Data
public class MohoCoupon implements Serializable {
    private String amount;
    //优惠券开始时间
    private String beginDate;
    //优惠券类型
    private String couponCategoryCode;
    private String couponCategoryId;
    private String couponCategoryName;
    private String couponCategoryType;
    private String couponCode;
    //优惠券到期时间
    private String endDate;
    /**
     * Boxed Integer, so a missing value stays null instead of defaulting to 0.
     */
    private Integer isLimitAmount;
    private Integer isLimitStore;
    //门槛金额
    private Integer limitAmount;
    private String remark;
}
