/*
 * Contains no fields, so it passes no values even though it is serializable.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import lombok.Data;

import java.io.Serializable;

/**
 * 积分查询入参
 */
@Data
public class CouponuseGetIn implements Serializable {

    private static final long serialVersionUID = 1L;
}
