package com.calnotor.business.javaPos.struct.promotionCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class SellUse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String amount;
    private String couponGroup;
    private String couponType;
    private String flag;
    private String cashCost;
    private String oriAmount;
    private String policyId;
    private String eventId;

    // centre-gen
}
