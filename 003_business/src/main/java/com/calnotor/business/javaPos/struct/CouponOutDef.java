/*
 * Pairs a coupon group with a quantity; OrderGains keeps a list of these.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

@Data
public class CouponOutDef implements Serializable {
    private static final long serialVersionUID = 1L;
    private double qty;
    private String couponGroup;
}
