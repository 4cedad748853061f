/*
 * Answer to sending sale data: a numeric return code recode, a message, a memo and a value.
 */
package com.calnotor.business.javaPos.struct.response;

import lombok.Data;

import java.io.Serializable;

@Data
public class V3SendSaleDataCRMResp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String memo;
    private int recode;
    private String remsg;
    private double value;
}
