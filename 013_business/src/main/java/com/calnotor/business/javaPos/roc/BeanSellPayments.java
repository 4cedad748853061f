/*
 * Holds one payment line as plain fields: rowno and string codes, then rate, amount, overage and
 * money as doubles that read 0 until set.
 */
package com.calnotor.business.javaPos.roc;

import lombok.Data;

import java.io.Serializable;

/**
 * ROC 促销计算的小票付款行
 */
@Data
public class BeanSellPayments implements Serializable {

    private static final long serialVersionUID = 1L;

    private int rowno;
    private String flag;
    private String paycode;
    private String payname;
    private String payno;
    private String paymemo;
    private double rate;
    private double amount;
    private double overage;
    private double money;
}
