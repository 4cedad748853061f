/*
 * Response model for card system transactions, holding account, amount, balance, bill and expiry
 * dates, a message and a transaction number.
 */
package com.calnotor.business.model.wsykt.response;

import java.io.Serializable;

import lombok.Data;

@Data
public class YktRespDef implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accountNo;
    private double amount;
    private double balance;
    private String billDate;
    private String codeType;
    private String expireDate;
    private String msg;
    private String wstranNo;
}
