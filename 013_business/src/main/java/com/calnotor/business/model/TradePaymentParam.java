/*
 * Serializable payment line with Lombok-generated accessors; amount is a boxed Integer, so it
 * reads null rather than 0 until set.
 */
package com.calnotor.business.model;

import lombok.Data;

import java.io.Serializable;

/**
 * 海鼎订单上送的付款行：金额（分）与付款方式编码。
 */
@Data
public class TradePaymentParam implements Serializable {

    private Integer amount;

    private String payment;
}
