/*
 * Holds one parsed digital one-card reply: the header fields, the amounts and an optional list of
 * per-card deduction lines. The amounts are nullable Double, so an absent value stays null instead
 * of becoming zero.
 */
package com.calnotor.business.javaPos.struct.wslf.response;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 数字一卡通返回报文(竖线分隔报文解析结果)
 */
@Data
public class SzyktRespDef implements Serializable {
    private static final long serialVersionUID = 1L;
    private String requestType; // 请求类型 MP/MR/MS
    private String code;        // 返回码 4000 成功
    private String msg;         // 返回信息
    private String flowNo;
    private String shopCode;
    private String erpCode;
    private String billDate;    // 交易时间
    private String accountNo;   // 账号
    private Double amount;      // 交易金额
    private Double balance;     // 余额
    private String wstranNo;    // 交易流水号
    private String smsCode;     // 短信验证码
    private List<SzyktRespDetailsDef> details; // 扣款明细
}
