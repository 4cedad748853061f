package com.calnotor.business.javaPos.struct.promotionCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class SellCouponReverse implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isReverse;
    private String amount;
    private int qty;
    private String couponType;
    private String couponGroup;
    private String money;
    private String remainAmount;
    private String coptype;

    // centre-gen
}
