/*
 * Request data holding card number, awarded base dollar amount and redeemed point as strings, plus
 * a list of PosTransactionDataLinkPointExtra extra points.
 */
package com.calnotor.business.javaPos.struct.fp;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class PosTransactionDataLinkPointParentRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cardNumber;
    private String awardedBaseDollarAmount;
    private String redeemedPoint;
    private List<PosTransactionDataLinkPointExtra> awardedExtraPoints;
}
