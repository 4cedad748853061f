/*
 * Lombok @Data wrapper that holds a single CouponDef in the field coupon.
 */
package com.calnotor.business.model.erajaya;

import lombok.Data;

import java.io.Serializable;

@Data
public class Coupons implements Serializable {
    private static final long serialVersionUID = 1L;
    private CouponDef coupon;
}
