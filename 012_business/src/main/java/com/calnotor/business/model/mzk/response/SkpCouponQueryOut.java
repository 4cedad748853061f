/*
 * Output of the coupon query: the member's VipId and vipCode plus two separate SkpCoupon lists,
 * couponList and payableList, each with its own Lombok getter and setter.
 */
package com.calnotor.business.model.mzk.response;

import com.calnotor.business.model.SkpCoupon;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 查询电子券出参
 */
@Data
public class SkpCouponQueryOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private int VipId;
    private String vipCode;
    private List<SkpCoupon> couponList;
    private List<SkpCoupon> payableList;

}
