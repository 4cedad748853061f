/*
 * One discount on a transaction: type, name, and the eligible and total discounted amounts as
 * doubles.
 */
package com.calnotor.business.javaPos.struct.fp;

import java.io.Serializable;
import lombok.Data;

@Data
public class PosTransactionDiscount implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type;
    private double eligibleAmount;
    private double totalDiscountedAmount;
    private String name;
}
