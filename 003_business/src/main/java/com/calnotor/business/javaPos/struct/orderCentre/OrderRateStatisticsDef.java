/*
 * One row of the daily business report's document summary table. For a given shift, payment
 * method, terminal and cashier, it holds the transaction count in countMoney and the total amount
 * in sumMoney. orderShift_export holds the shift as it appears in exports.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * @desc: 经营日报 - 营业日报 - 单据汇总表 - 参数
 */
@Getter
@Setter
public class OrderRateStatisticsDef implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * 笔数
     */
    private double countMoney;
    /**
     * 班次
     */
    private String orderShift;
    /**
     * 导出班次
     */
    private String orderShift_export;
    /**
     * 付款编号
     */
    private String payCode;
    /**
     * 付款名称
     */
    private String payName;
    /**
     * 总金额
     */
    private double sumMoney;
    /**
     * 收银机号
     */
    private String terminalNo;
    /**
     * 收银员
     */
    private String terminalOperator;

}
