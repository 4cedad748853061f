/*
 * No fields are declared yet, so an instance carries no request data at all.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import lombok.Data;

import java.io.Serializable;

/**
 * 预售/购券订单提交入参
 */
@Data
public class CouponBuyReqIn implements Serializable {

    private static final long serialVersionUID = 1L;
}
