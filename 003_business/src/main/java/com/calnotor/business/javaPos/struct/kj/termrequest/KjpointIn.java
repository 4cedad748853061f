/*
 * Holds a points payment request: payment code, member id, exchange ticket, points to redeem with
 * the amount they pay, overage and charge flags, and the store, terminal, cashier and flow
 * numbers.
 */
package com.calnotor.business.javaPos.struct.kj.termrequest;

import java.io.Serializable;

import lombok.Data;

/**
 * Unlike the String fields, redeemPoints and amount are primitives, so an unset value reads as 0
 * and 0.0 rather than null, and amount stores cents as binary fractions.
 */
@Data
public class KjpointIn implements Serializable {
    /**
     * 支付方式
     */
    private String payCode;
    /**
     * 会员id
     */
    private String consumersId;
    /**
     * 兑换券号
     */
    private String ticket;
    /**
     * prcutMode, precision and isAllowCharge carry no comments; all three are Strings, so any flag
     * or number they hold arrives as text.
     */
    private String prcutMode;
    private String precision;
    private String isAllowCharge;
    /**
     * 是否允许溢出
     */
    private String isOverage;
    /**
     * 兑换积分
     */
    private int redeemPoints;
    /**
     * 积分支付金额
     */
    private double amount;
    /**
     * 门店编码
     */
    private String shopCode;
    /**
     * pos编号
     */
    private String terminalNo;
    /**
     * 收银员
     */
    private String terminalOperator;
    /**
     * 流水号
     */
    private String flowNo;
    /**
     * pos流水号
     */
    private String terminalSno;
}
