/*
 * Describes one code coupon returned by a query: vipId, couponCode, type id and name, amount,
 * payable, limitNumber, and endDate kept as a string, all as flat fields with Lombok accessors.
 */
package com.calnotor.business.model.mzk.response;

import lombok.Data;

import java.io.Serializable;

/**
 * 查询电子券出参
 */
@Data
public class SkpCodeCouponQueryOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private int vipId;
    private String couponCode;
    private int codeCouponTypeID;
    private int couponType;
    private String couponTypeName;
    private double amount;
    private String endDate;
    private double payable;
    private int limitNumber;

}
