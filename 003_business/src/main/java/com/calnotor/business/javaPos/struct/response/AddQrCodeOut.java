/*
 * What the till gets back after adding a code: the coupons and payment lines in the till's own
 * Coupon and Payment types.
 */
package com.calnotor.business.javaPos.struct.response;

import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.Payment;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class AddQrCodeOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Coupon> sellCoupon;
    private List<Payment> sellPayment;
}
