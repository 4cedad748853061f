/*
 * Coupon used on a sale line: amount, cash cost, original amount, coupon class, group and type,
 * pay code, entity, event and policy ids, goods and payment row references, and terminal
 * identifiers.
 */
package com.calnotor.business.javaPos.struct.promotionCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class SellCouponUse implements Serializable {

    private static final long serialVersionUID = 1L;

    private double amount;
    private double cashCost;
    private String couponClass;
    private String couponGroup;
    private String couponType;
    private long entId;
    private Long eventId;
    private int goodsRowNo;
    private String khflag;
    private double oriAmount;
    private String payCode;
    /**
     * payRowNo is boxed and may be null, while goodsRowNo is a primitive int that defaults to 0.
     */
    private Long payRowNo;
    private Long policyId;
    private String policySymbol;
    private String rownoId;
    private String terminalNo;
    private String terminalSno;
}
