/*
 * Result of a coupon consumption: the sale's amount due, amount paid, remaining and overage
 * values, and the payment lines.
 */
package com.calnotor.business.javaPos.struct.response;

import java.io.Serializable;

import java.util.List;
import com.calnotor.business.javaPos.struct.Payment;
import lombok.Data;

@Data
public class CouponComsumeOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private double existPay;
    private double oughtPay;
    private double overageValue;
    private List<Payment> payments;
    private double remainValue;
}
