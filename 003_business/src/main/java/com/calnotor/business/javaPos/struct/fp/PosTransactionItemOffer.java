/*
 * Describes one offer applied to an item: its name, a discounted amount kept as a string, and a
 * list of references.
 */
package com.calnotor.business.javaPos.struct.fp;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class PosTransactionItemOffer implements Serializable {
    private static final long serialVersionUID = 1L;
    private String totalDiscountedAmount;
    private String name;
    private List<String> references;
}
