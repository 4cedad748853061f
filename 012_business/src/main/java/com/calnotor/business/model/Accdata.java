/*
 * Holds three double balances for an account: credit-sale balance, stored-value balance and
 * temporary credit limit, with Lombok-generated accessors.
 */
package com.calnotor.business.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Accdata implements Serializable {
    /**
     *
     * 账户余额
     */
    private static final long serialVersionUID = 1L;

    private double leftcredit; // '赊销余额',
    private double leftbalance;//'储值余额',
    private double lefttempcredit; // 临时额度',
}
