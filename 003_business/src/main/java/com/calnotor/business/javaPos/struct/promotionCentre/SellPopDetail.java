package com.calnotor.business.javaPos.struct.promotionCentre;

import java.math.BigDecimal;
import lombok.Data;

import java.io.Serializable;

@Data
public class SellPopDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private int rowNo;
    private String terminalNo;
    private String terminalSno;
    private String popMode;
    private String popSeqNo;
    private String popEventBillId;
    private Long popEventId;
    private Integer popEventLevel;
    private Long popPolicyId;
    private String popPolicyType;
    private String popPolicyGroup;
    private String popEventType;
    private String popPolicySymbol;
    private String popDescribe;
    private String popSelect;
    private String popCouponExclude;
    private double discountAmount;
    private Double discountShare;
    private String freightMode;
    private BigDecimal freightAmount;
    private Long popEventScd;
    private String popEventScdName;
    private String popPolicyMemo;
    private String popPolicyTag;
    private double giftallotAmount;
    private String popMemo;
    private String popEventBillType;
    private String popQty;
    private String staDate;
    private String endDate;
    private long goodsRow;
    private String popGrp;
    private String popGrpShare;
    private String popFlag;
    private String prcMode;
    private double popLimitOverage;

    // centre-gen
}
