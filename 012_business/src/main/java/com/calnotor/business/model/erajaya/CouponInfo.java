/*
 * Lombok @Data bean of discount settings in which only min_bill_amount is numeric and products
 * nests a Products object.
 */
package com.calnotor.business.model.erajaya;

import lombok.Data;

import java.io.Serializable;

@Data
public class CouponInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String discount_on;
    private String discount_type;
    private String discount_value;
    private String discount_upto;
    /**
     * Primitive long, so an absent value reads as 0 rather than null.
     */
    private long min_bill_amount;
    private Products products;
}
