/*
 * Gift rule entry: code and codeJson, group and selection, join, code and price modes, quantity
 * limits, rule memo and event and policy ids.
 */
package com.calnotor.business.javaPos.struct.promotionCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class SellGift implements Serializable {

    private static final long serialVersionUID = 1L;

    private int baseQty;
    private String code;
    private String codeJson;
    private String codeMode;
    /**
     * eventId and policyId are strings here, unlike the Long ids in the coupon types. baseQty is
     * an int, while limitQty and maxQty are doubles.
     */
    private String eventId;
    private String extjjg;
    private String group;
    private String groupSelect;
    private String joinMode;
    private double limitQty;
    private String localInputSl;
    private String localRuleMemo;
    private double maxQty;
    private String mode;
    private String name;
    private String policyId;
    private String poplsj;
    private String prcMode;
    private String relate;
    private String seqNo;
}
