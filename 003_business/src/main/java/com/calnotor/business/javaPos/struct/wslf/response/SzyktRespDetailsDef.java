/*
 * One deduction line inside a one-card reply, pairing a card number with the amount taken from it.
 */
package com.calnotor.business.javaPos.struct.wslf.response;

import java.io.Serializable;

import lombok.Data;

/**
 * 数字一卡通扣款明细
 */
@Data
public class SzyktRespDetailsDef implements Serializable {
    private static final long serialVersionUID = 1L;
    private Double amt;     // 金额
    private String cardNo;  // 卡号
}
