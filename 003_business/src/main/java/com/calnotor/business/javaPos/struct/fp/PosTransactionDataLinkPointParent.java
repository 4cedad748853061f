/*
 * Carries a card number and exchange id, plus separate PosTransactionDataLinkPointResponse objects
 * for awarded and redeemed points, each null until set.
 */
package com.calnotor.business.javaPos.struct.fp;

import lombok.Data;

import java.io.Serializable;

@Data
public class PosTransactionDataLinkPointParent implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cardNumber;
    private String linkExchangeId;
    private PosTransactionDataLinkPointResponse awardedPoint;
    private PosTransactionDataLinkPointResponse redeemedPoint;
}
