/*
 * Coupon details returned by a coupon service. Nearly every value is a String, so amounts such as
 * faceValue, balance, useAmt and rate have to be parsed before any arithmetic.
 */
package com.calnotor.business.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class HdCouponOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String account;
    private String actualCouponDeductPrice;
    private String amount;
    private String available;
    private String balance;
    private String cash;
    private String code;
    private String consumersId;
    private String couponCode;
    private String couponDesc;
    private String couponExp;
    private String couponGroup;
    private String couponName;
    private String couponNeedPwd;
    private String couponRule;
    private String couponType;
    private String couponclass;
    private String describe;
    private String effDate;
    /**
     * eventId is the only numeric field. Because it is a primitive long, it reads 0 when never
     * set.
     */
    private long eventId;
    private String expDate;
    private String faceValue;
    private String guid;
    private String limit;
    private String mode;
    private String payCode;
    private String policyId;
    private String rate;
    private String restNumDay;
    private String srcAcctno;
    private String totnum;
    private String transId;
    private String useAmt;
}
