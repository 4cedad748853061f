package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class Coupon implements Serializable {
    private static final long serialVersionUID = 1L;
    private String couponGroup;
    private double amount;
    private String couponclass;
    private String couponType;
    private String couponName;
    private double faceValue;
    private String mode;
    private String couponNeedPwd;
    private String couponEventScd;
    private long couponPolicyId;
    private String couponIsCash;
    private List<String> couponMutex;
    private String payCode;
    private String account;
    private double available;
    private double balance;
    private long limit;
    private double rate;
    private long pointExchange;
    private double pointExchangeMoney;
    private String effDate;
    private String describe;
    private String srcAcctno;
    private double cashCost;
    private String consumersId;
    private String media;
    private String expDate;
    private long eventId;
    private long policyId;
    private String couponExp;
}
