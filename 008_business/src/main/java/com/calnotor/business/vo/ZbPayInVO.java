/*
 * Serializable input for a payment request, carrying terminal, shop and flow identifiers, the
 * tender's code and limits, amounts, rounding rules and scan-to-pay codes.
 */
package com.calnotor.business.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ZbPayInVO implements Serializable {
    private String command_id;
    private String terminaloperator;
    private String terminalNo;
    private String shopCode;
    private String flowNo;
    private String scene;
    private int paytype;
    private String payCode;
    private String payName;
    private int rate;
    private int chargeRate;
    //发生金额
    private double amount;
    private double money;
    //1-可以使用现金 0-不可使用现金
    private String flag;
    //0-不允许收取手续费 1-允许收取手续费
    private String isAllowCharge;
    //0-不允许找零 1-允许找零
    private String isOverage;
    private String payNo;
    private int minVal;
    private int maxVal;
    //0-四舍五入 1-向下舍入 2-向上舍入
    private String cutMode;
    //舍入精度 1-元 0.5-半元
    private double precision;
    //找零误差
    private int overage;
    //扫码付条形码
    private String authCode;
    //扫码付交易订单号
    private String orderNo;
}
