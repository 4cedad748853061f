/*
 * Carries a reversal of a sale: two flags and the reversed amount, which is held as a string
 * rather than a number.
 */
package com.calnotor.business.javaPos.struct.promotionCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class SellReverse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String flag;
    private String khflag;
    private String reverseAmount;
}
