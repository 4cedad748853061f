package com.calnotor.business.javaPos.struct.wslf.request;

import java.io.Serializable;

import lombok.Data;

/**
 * 数字一卡通请求(按 POS 入参键名绑定)
 */
@Data
public class SzyktReqDef implements Serializable {
    private static final long serialVersionUID = 1L;
    private String flowNo;           // 小票流水号
    private String shopCode;         // 门店号
    private String erpCode;          // ERP编码
    private String terminalNo;       // 收银机号
    private String terminalSno;      // 小票号
    private String terminalOperator; // 收银员
    private String payCode;          // 付款代码
    private String orderNo;          // 订单号
    private String puid;             // 付款唯一标识
    private String scene;            // 场景
    private String codeType;         // 码类型
    private String codeValue;        // 卡号/付款码
    private String password;         // 密码
    private String accountNo;        // 账号
    /**
     * Primitive double, so an unset amount reads 0, not null, and it carries binary rounding.
     */
    private double tradeAmt;         // 交易金额
    private String tradeDate;        // 原交易日期(退款)
    private String wstranNo;         // 原交易流水号(退款)
}
