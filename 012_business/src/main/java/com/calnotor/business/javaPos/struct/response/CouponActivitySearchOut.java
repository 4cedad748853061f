/*
 * Wraps a list of Coupon for the response. The no-args constructor leaves the list null.
 */
package com.calnotor.business.javaPos.struct.response;

import com.calnotor.business.javaPos.struct.Coupon;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

/**
 * 可买券活动查询结果
 */
@Data
@NoArgsConstructor
public class CouponActivitySearchOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Coupon> couponList;

    /**
     * The given list is stored by reference, not copied, so later changes to it show through this
     * object.
     */
    public CouponActivitySearchOut(List<Coupon> couponList) {
        this.couponList = couponList;
    }
}
