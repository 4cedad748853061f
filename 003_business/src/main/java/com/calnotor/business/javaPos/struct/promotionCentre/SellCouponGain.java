package com.calnotor.business.javaPos.struct.promotionCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class SellCouponGain implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long gainEventId;
    private Long policyId;
    private String couponGroup;
    private String couponType;
    private double amount;
    private String terminalNo;
    private String terminalSno;
    private String couponClass;
    private String couponAccount;
    private String couponName;
    private String policySymbol;

    // centre-gen
}
