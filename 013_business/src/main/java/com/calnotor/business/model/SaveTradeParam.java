/*
 * Serializable Lombok holder for trade-save request fields; @Data generates accessors, equals,
 * hashCode and toString, and changeSubType defaults to "pos" unless a setter replaces it.
 */
package com.calnotor.business.model;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class SaveTradeParam implements Serializable {

    private Integer amount;

    private String changeSubType="pos";

    private String comments;

    private String consumptionTime;

    /**
     * Lombok names the accessors isVerification() and setVerification(), dropping the prefix for
     * the setter.
     */
    private boolean isVerification;

    private String memberId;

    private String originTransNo;

    private List<TradePaymentParam> payments;

    private List<TradeProduct> products;

    private String projectCode;

    private String serialNo;

    private String serialNumber;

    private Integer tradeType;

    private String transactionNo;
}
