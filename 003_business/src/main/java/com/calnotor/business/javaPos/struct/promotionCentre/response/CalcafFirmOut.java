/*
 * Answer carrying only a calculation result string.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.response;

import lombok.Data;

import java.io.Serializable;

@Data
public class CalcafFirmOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String calcResult;
}
