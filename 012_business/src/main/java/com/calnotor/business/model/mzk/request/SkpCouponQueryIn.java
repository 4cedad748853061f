/*
 * Holds the input for an electronic coupon query, made up of VipId, ServerBillId and storeCode,
 * with accessors generated by Lombok.
 */
package com.calnotor.business.model.mzk.request;

import lombok.Data;

import java.io.Serializable;

/**
 * 查询电子券入参
 */
@Data
public class SkpCouponQueryIn implements Serializable{

    private static final long serialVersionUID = 1L;

    private int VipId;
    private int ServerBillId;
    private String storeCode;

}
