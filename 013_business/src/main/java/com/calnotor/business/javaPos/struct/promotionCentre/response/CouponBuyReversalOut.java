/*
 * A fieldless type, so the generated hashCode is the same for every instance.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.response;

import lombok.Data;

import java.io.Serializable;

/**
 * 购券反冲出参
 */
@Data
public class CouponBuyReversalOut implements Serializable {

    private static final long serialVersionUID = 1L;
}
