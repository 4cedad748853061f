package com.calnotor.business.javaPos.struct.promotionCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class SellCouponUse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long payRowNo;
    private String couponGroup;
    private String couponType;
    private double amount;
    private String oriAmount;
    private Long eventId;
    private Long policyId;
    private String payCode;
    private String couponClass;
    private Long entId;
    private String terminalNo;
    private String terminalSno;
    private int goodsRowNo;
    private String khflag;
    private String rownoId;
    private double cashCost;
    private String policySymbol;

    // centre-gen
}
