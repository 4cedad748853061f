/*
 * Holds one payment row of the order under the same four-part key as the head. rate,
 * currencymoney, overage and money are doubles that default to 0.
 */
package com.calnotor.business.javaPos.roc.order;

import lombok.Data;

import java.io.Serializable;

/**
 * 上送 ROC ERP 的订单付款行
 */
@Data
public class RocOrderPay implements Serializable {

    private static final long serialVersionUID = 1L;

    private String entid;
    private String channelid;
    private String shopid;
    private String sheetid;
    private int rowno;
    private String flag;
    private String paycode;
    private String paytype;
    private String payname;
    private String payno;
    private String paymemo;
    private double rate;
    private double currencymoney;
    private double overage;
    private double money;
}
