/*
 * Part of a split payment: an amount kept as a string, plus the payment name and type.
 */
package com.calnotor.business.javaPos.struct.fp;

import java.io.Serializable;
import lombok.Data;

@Data
public class PosTransactionPartialPayment implements Serializable {
    private static final long serialVersionUID = 1L;
    private String amount;
    private String name;
    private String type;
}
