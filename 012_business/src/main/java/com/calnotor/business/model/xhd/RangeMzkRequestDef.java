/*
 * Request model of six string fields (cardno, flow, jygs, mktcode, str1, type), with
 * Lombok-generated accessors and equality.
 */
package com.calnotor.business.model.xhd;

import java.io.Serializable;

import lombok.Data;

@Data
public class RangeMzkRequestDef implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardno;
    private String flow;
    private String jygs;
    private String mktcode;
    private String str1;
    private String type;
}
