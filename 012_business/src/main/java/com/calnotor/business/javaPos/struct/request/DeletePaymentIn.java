/*
 * Input for removing a payment line from a sale. It carries the line's code, name, type, amounts,
 * coupon and auth data, limits, and rate and rounding settings.
 */
package com.calnotor.business.javaPos.struct.request;

import java.io.Serializable;

import lombok.Data;

@Data
public class DeletePaymentIn implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * amount and money are both doubles, while maxVal, minVal and newRateAmt are strings.
     */
    private double amount;
    private String authCode;
    private double chargeRate;
    private String couponNo;
    private String cutMode;
    /**
     * failList and successList are plain strings here, whereas UpdatePaymentStatusIn holds fields
     * of the same names as List<PaymentInfo>.
     */
    private String failList;
    private String flag;
    private String isAllowCharge;
    private String isCalcForRate;
    private String isOverage;
    private String maxVal;
    private String minVal;
    private double money;
    private String newRateAmt;
    private String payCode;
    private String payName;
    private String payType;
    private String precision;
    private String puid;
    private double rate;
    private String scene;
    private String shopCode;
    private String successList;
}
