/*
 * Lombok data bean describing a card, its value, item and card kind and type.
 */
package com.calnotor.business.model.mzk;

import lombok.Data;

@Data
public class AliMzkActiveInfo {

    private static final long serialVersionUID = 1L;

    private String cardNumber;

    private double cardValue;

    private String itemCode;

    private String itemName;

    /**
     * Being a String, it gets Lombok accessors getIsRebate and setIsRebate.
     */
    private String isRebate;

    private long cardKindId;

    private String cardKindName;

    private long cardTypeId;

    private String cardTypeName;
}
