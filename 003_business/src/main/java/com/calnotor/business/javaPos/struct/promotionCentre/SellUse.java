/*
 * Describes one coupon use on a sale, with its event, policy, coupon group and type; every amount,
 * including the original amount and cash cost, is held as a string.
 */
package com.calnotor.business.javaPos.struct.promotionCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class SellUse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String amount;
    private String cashCost;
    private String couponGroup;
    private String couponType;
    private String eventId;
    private String flag;
    private String oriAmount;
    private String policyId;
}
