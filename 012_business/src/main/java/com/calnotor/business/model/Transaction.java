package com.calnotor.business.model;

import lombok.Data;

/**
 * 卡消费响应信息
 */
@Data
public class Transaction {

    /**
     * 卡号
     */
    private String cardNumber;

    /**
     * 相关支付用户序列号
     */
    private String relatedPayUserSerial;

    /**
     * 消费金额
     */
    private double consumeAmount;

}
