/*
 * One payment line of a sale: tender code, name and type, amounts such as money, payMoney,
 * overage, overPay and remaining charge, coupon attributes and ids, and an allocation flag, with
 * clone for copying the line.
 */
package com.calnotor.business.javaPos.struct.promotionCentre;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class SellPayment implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false, yet a Lombok setter can still store null, so check it without direct
     * unboxing.
     */
    private Boolean alreadyAllot = false;
    private double amount;
    private String batchId;
    private String belongsto;
    private int billrate;
    private double cashCost;
    private String consumersId;
    private String copType;
    private double couponBalance;
    private String couponDepaet;
    /**
     * couponEventId, couponPolicyId and couponTraceSeqNo are primitive longs, so 0 stands for
     * unset.
     */
    private long couponEventId;
    private String couponEventScd;
    private String couponGroup;
    private String couponIsCash;
    /**
     * This is the only mutable reference field here, so adding to or removing from this list
     * through a copy also changes the list seen by the original.
     */
    private List<String> couponMutex;
    private String couponPayToken;
    private long couponPolicyId;
    private long couponTraceSeqNo;
    private String dxtype;
    private String flag;
    private double money;
    private double overPay;
    private double overage;
    private String payMemo;
    private double payMoney;
    private String payName;
    private String payNo;
    private String payType;
    private String paycode;
    private double rate;
    private double remainCharge;
    private int rowNo;
    private String rowNoId;
    private String srcbuid;

    /**
     * Shallow copy; the couponMutex list is shared with the original.
     */
    @Override
    public Object clone() {
        try {
            // The class is Cloneable, so super.clone succeeds, and the wrapper only satisfies the
            // checked signature.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
