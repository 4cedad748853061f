/*
 * Coupon reversal record with amounts, money, quantity, remaining amount, return rate and a
 * reverse flag, copied field by field through clone.
 */
package com.calnotor.business.javaPos.struct.promotionCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class SellCouponReverse implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    private double amount;
    private String coptype;
    private String couponGroup;
    private String couponName;
    private String couponType;
    /**
     * Defaults to false, but a Lombok setter can still store null, so unboxing it directly can
     * throw.
     */
    private Boolean isReverse = false;
    private double money;
    private String oriAccntNo;
    private int qty;
    private double remainAmount;
    private double returnRate;

    /**
     * Shallow copy: the copy shares no lists with the original, only plain values.
     */
    @Override
    public Object clone() {
        // Every field is a primitive, a String or a Boolean, so the shallow copy can be changed
        // without affecting the original.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
