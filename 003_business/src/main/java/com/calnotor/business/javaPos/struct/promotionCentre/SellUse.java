package com.calnotor.business.javaPos.struct.promotionCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class SellUse implements Serializable {

    private static final long serialVersionUID = 1L;

    private double amount;
    private double cashCost;
    private String couponGroup;
    private String couponType;
    private Long eventId;
    private String flag;
    private double oriAmount;
    private Long policyId;

    // centre-gen
}
