/*
 * One member coupon from the HD system. Amounts and dates are strings, and limitAmount is an
 * Integer that can be null. The coupon-list test expects an amount of 500 to read back as 5.00.
 */
package com.calnotor.business.model.request;

import java.io.Serializable;

import lombok.Data;

/**
 * 海鼎会员券
 */
@Data
public class HdCoupon implements Serializable {
    private String amount;
    //优惠券开始时间
    private String beginDate;
    private String couponCategoryCode;
    private String couponCategoryId;
    private String couponCategoryName;
    private String couponCode;
    //优惠券到期时间
    private String endDate;
    //门槛金额
    private Integer limitAmount;
    private String remark;
}
