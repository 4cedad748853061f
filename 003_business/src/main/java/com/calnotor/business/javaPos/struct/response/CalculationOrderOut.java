/*
 * Adds a BigDecimal difference amount and an OrderForPos to the PayConfirmOut response fields.
 */
package com.calnotor.business.javaPos.struct.response;

import com.calnotor.business.javaPos.struct.OrderForPos;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class CalculationOrderOut extends PayConfirmOut {
    private BigDecimal differenceAmount;
    private OrderForPos orderY;
}
