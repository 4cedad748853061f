/*
 * Coupon gained on a sale line: amount, account, class, group, name and type, with event, gain
 * event and policy ids, policy symbol, row number and terminal identifiers.
 */
package com.calnotor.business.javaPos.struct.promotionCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class SellCouponGain implements Serializable {

    private static final long serialVersionUID = 1L;

    private double amount;
    private String couponAccount;
    private String couponClass;
    private String couponGroup;
    private String couponName;
    private String couponType;
    /**
     * eventId, gainEventId and policyId are boxed and may be null, unlike the primitive rowNo and
     * amount.
     */
    private Long eventId;
    private Long gainEventId;
    private Long policyId;
    private String policySymbol;
    private int rowNo;
    private String terminalNo;
    private String terminalSno;
}
