/*
 * Holds one promotion detail of a sale line as exchanged with the promotion centre: the event,
 * policy and level that applied, the discount, share and freight amounts it produced, its date
 * window and the terminal it belongs to. Lombok's @Data supplies the accessors, equals and
 * hashCode, so every field takes part in equality.
 */
package com.calnotor.business.javaPos.struct.promotionCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class SellPopDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private double discountAmount;
    private double discountRate;
    /**
     * Boxed, unlike discountAmount and discountRate, so it can be null when no share is given;
     * unboxing it unchecked throws NullPointerException.
     */
    private Double discountShare;
    private String endDate;
    private double freightAmount;
    private String freightMode;
    private double giftallotAmount;
    private long goodsRow;
    private String popCouponExclude;
    private String popDescribe;
    private String popEventBillId;
    private String popEventBillType;
    /**
     * The event id, level and schedule are boxed and may be null, while goodsRow, popSeqNo and
     * rowNo default to zero.
     */
    private Long popEventId;
    private Integer popEventLevel;
    private Long popEventScd;
    private String popEventScdName;
    private String popEventType;
    private String popFlag;
    private double popGrp;
    private double popGrpShare;
    private double popLimitOverage;
    private String popMemo;
    private String popMode;
    private String popPolicyGroup;
    private Long popPolicyId;
    private String popPolicyMemo;
    private String popPolicySymbol;
    private String popPolicyTag;
    private String popPolicyType;
    private String popQty;
    private String popSelect;
    private long popSeqNo;
    private String prcMode;
    private int rowNo;
    private String staDate;
    private String terminalNo;
    private String terminalSno;
}
