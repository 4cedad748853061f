/*
 * Input for consuming a coupon against a sale: the amount, pay code, rounding and rate settings,
 * the scene, and the sale's current payment lines.
 */
package com.calnotor.business.javaPos.struct.request;

import java.io.Serializable;

import java.util.List;
import com.calnotor.business.javaPos.struct.Payment;
import lombok.Data;

@Data
public class CouponComsumeIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private double amount;
    private String isAllowCharge;
    private String isOverage;
    private String misReferenceNo;
    private String payCode;
    private String precision;
    private double rate;
    private String scene;
    /**
     * These are the payment lines already on the sale, kept as Payment objects.
     */
    private List<Payment> sellPayment;
    private String terminalNo;
}
