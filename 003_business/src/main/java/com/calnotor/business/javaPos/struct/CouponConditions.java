/*
 * Bundles a goods code and quantity with a list of CouponProperty entries, each a goods quantity
 * and a coupon type.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class CouponConditions implements Serializable {
    private static final long serialVersionUID = 1L;
    private String goodsCode;
    private double qty;
    private List<CouponProperty> couponProperty;
}
