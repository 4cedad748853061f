/*
 * Holds a member verification request: the verification method and type, a card or mobile number
 * to check, a payment password, and the store, terminal, cashier and flow numbers of the
 * transaction.
 */
package com.calnotor.business.javaPos.struct.kj.termrequest;

import java.io.Serializable;

import lombok.Data;

@Data
public class KjVipLoginReq implements Serializable {
    /**
     * 验证方式
     */
    private String loginMethod;
    /**
     * 测试类型
     */
    private String testType;
    /**
     * 会员卡号或是手机号
     */
    private String verifyNo;
    /**
     * 支付密码
     */
    private String password;
    /**
     * 门店号
     */
    private String shopCode;
    /**
     * 收银机号
     */
    private String terminalNo;
    /**
     * 收银员
     */
    private String terminalOperator;
    /**
     * erpCode has no descriptive comment; like the other fields it is a plain String with no
     * validation here.
     */
    private String erpCode;
    /**
     * 验证类别
     */
    private String certifyType;
    /**
     * 交易流水号
     */
    private String flowNo;
    /**
     * terminalSno sits next to flowNo as a second sequence number for the terminal.
     */
    private String terminalSno;
}
