/*
 * Request carrying only a calculation bill id and a type; no bill detail is sent.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import lombok.Data;

import java.io.Serializable;

@Data
public class CalcafFirmIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String calcBillid;
    private String type;
}
