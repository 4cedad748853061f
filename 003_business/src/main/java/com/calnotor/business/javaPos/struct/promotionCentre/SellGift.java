package com.calnotor.business.javaPos.struct.promotionCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class SellGift implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mode;
    private String relate;
    private String code;
    private String name;
    private String codeMode;
    private String prcMode;
    private String poplsj;
    private String baseQty;
    private double limitQty;
    private double maxQty;
    private String extjjg;
    private String seqNo;
    private String eventId;
    private String policyId;
    private String group;
    private String groupSelect;
    private String codeJson;
    private String joinMode;
    private String localInputSl;
    private String localRuleMemo;

    // centre-gen
}
