/*
 * Response to a coupon use call: an overall code and message, plus one ZexCouponOut entry per
 * coupon.
 */
package com.calnotor.business.model.zex;

import java.io.Serializable;

import java.util.List;
import lombok.Data;

@Data
public class ZexUseCouponOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private List<ZexCouponOut> couponList;
    private String message;
}
