/*
 * Serializable data holder for a card trade result; Lombok @Data generates getters, setters,
 * equals, hashCode and toString.
 */
package com.calnotor.business.model.klxy;

import java.io.Serializable;

import lombok.Data;

@Data
public class MbMzkOut implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cardNo;
    private String tradeAmount;
    private String balance;
    private String tradeNo;
    private String shareDetails;
    /**
     * Unlike the string amounts, this primitive double reads 0.0 rather than null when never set.
     */
    private double merchantAllocationProportion;
    private String refundAmount;
}
