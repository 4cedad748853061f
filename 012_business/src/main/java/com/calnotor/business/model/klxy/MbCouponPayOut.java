/*
 * Holds the result of a coupon redemption: string amounts, coupons, share details and write-off
 * time, with Lombok-generated accessors.
 */
package com.calnotor.business.model.klxy;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class MbCouponPayOut implements Serializable {
    private static final long serialVersionUID = 1L;
    private String verifyAmount;
    private String amount;
    private List<MbCouponOut> couponList;
    private List<ShareDetail> shareDetails;
    private List costShareDetails;
    private String thirdCouponType;
    private String shopDevice;
    /**
     * Primitive long, so it reads 0 when never set.
     */
    private long writeOffTime;

}
