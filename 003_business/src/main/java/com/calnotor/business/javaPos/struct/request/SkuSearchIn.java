package com.calnotor.business.javaPos.struct.request;

import lombok.Data;

import java.io.Serializable;

@Data
public class SkuSearchIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private double channel;
    private String erpCode;
    private String shopCode;
    private String terminalNo;
    private String skuCode;

    // centre-gen
}
