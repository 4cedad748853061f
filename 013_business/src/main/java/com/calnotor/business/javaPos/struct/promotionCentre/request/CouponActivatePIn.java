/*
 * An empty serializable type, and @Data generates nothing for it beyond the object methods.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import lombok.Data;

import java.io.Serializable;

/**
 * 指定券号激活入参
 */
@Data
public class CouponActivatePIn implements Serializable {

    private static final long serialVersionUID = 1L;
}
