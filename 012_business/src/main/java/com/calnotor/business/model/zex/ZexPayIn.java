/*
 * Payment request model carrying the trade amount, auth and coupon codes, payment method settings
 * such as rate, charge, min and max values and precision, and shop, terminal and trade date
 * identifiers.
 */
package com.calnotor.business.model.zex;

import java.io.Serializable;

import lombok.Data;

@Data
public class ZexPayIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private double amount;
    private String authCode;
    private double chargeRate;
    private String couponNo;
    private String cutMode;
    private String flag;
    private String isAllowCharge;
    private String isOverage;
    private double maxVal;
    private double minVal;
    /**
     * money is a String while amount is a double; they are separate fields, and nothing here
     * derives one from the other.
     */
    private String money;
    private String payCode;
    private String payName;
    private String payType;
    private String precision;
    private String puid;
    private double rate;
    private String scene;
    private String shopCode;
    private String terminalNo;
    private String terminalSno;
    private String tradeDate;
}
