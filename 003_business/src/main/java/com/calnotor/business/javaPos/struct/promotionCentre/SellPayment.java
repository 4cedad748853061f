package com.calnotor.business.javaPos.struct.promotionCentre;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class SellPayment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String flag;
    private boolean alreadyAllot;
    private String couponGroup;
    private String money;
    private int rowNo;
    private String payType;
    private String paycode;
    private String payName;
    private String copType;
    private String payNo;
    private String payMemo;
    private String rate;
    private String payMoney;
    private double amount;
    private String overage;
    private String consumersId;
    private String couponEventScd;
    private long couponEventId;
    private long couponPolicyId;
    private List<String> couponMutex;
    private String couponPayToken;
    private String couponTraceSeqNo;
    private double overPay;
    private String couponIsCash;
    private String cashCost;
    private String rowNoId;
    private double remainCharge;
    private String dxtype;
    private int billrate;
    private String couponDepaet;
    private String srcbuid;
    private String belongsto;

    // centre-gen
}
