/*
 * Holds the account, amount, deduction account and request identifiers for a cancel call. The
 * field set is the same as AckParamDO.
 */
package com.calnotor.business.model.sjgw;

import java.io.Serializable;

import lombok.Data;

@Data
public class PayCancelParamDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accountId;
    private String accountType;
    private double amount;
    private String attributes;
    private String deductAccount;
    private String outTradeNo;
    private String requestId;
}
