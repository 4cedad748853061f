/*
 * Has no state; its generated toString prints only the class name with empty parentheses.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import lombok.Data;

import java.io.Serializable;

/**
 * 购券反冲入参
 */
@Data
public class CouponBuyReversalIn implements Serializable {

    private static final long serialVersionUID = 1L;
}
