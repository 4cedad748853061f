/*
 * One coupon that can be bought, as found by a coupon-buy query: its code, name, description,
 * rule, face value and cash price, the event it belongs to, and its expiry, use scope and counts.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.response;

import lombok.Data;

import java.io.Serializable;

@Data
public class CouponBuyQueryOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private double cash;
    private String couponCode;
    private String couponDesc;
    private String couponExp;
    private String couponName;
    private String couponRule;
    private String eventCode;
    private String eventExpDate;
    private String eventId;
    private double faceValue;
    private String promotionType;
    private int restNumDay;
    private int totnum;
    private String useScope;
}
