/*
 * Lombok data bean holding one card's sale record; it only stores values and performs no checks.
 */
package com.calnotor.business.model.mzk;

import lombok.Data;

@Data
public class AliMzkSaleInfo {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String cardKindName;

    private Long cardKindId;

    private String cardTypeName;

    private Long cardTypeId;

    private String cardNumber;

    /**
     * Money amounts are primitive doubles, so unset ones read as 0.0, while the Long ids and times
     * read as null.
     */
    private double cardValue;

    private double balance;

    private Long cardExpireStartTime;

    private Long cardExpireEndTime;

    private double deposit;

    private String memberName;

    private String memberId;

    private String state;

    private String stateName;

    private Long soldStoreId;

    private String soldStore;

    private double cardFee;

    private String itemCode;

    private String itemName;

}
