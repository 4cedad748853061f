/*
 * Has no fields, so every instance is equal to every other one.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.response;

import lombok.Data;

import java.io.Serializable;

/**
 * 预售/购券订单提交出参
 */
@Data
public class CouponBuyReqOut implements Serializable {

    private static final long serialVersionUID = 1L;
}
