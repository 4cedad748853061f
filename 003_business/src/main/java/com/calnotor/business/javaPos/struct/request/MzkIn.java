package com.calnotor.business.javaPos.struct.request;

import lombok.Data;

import java.io.Serializable;

@Data
public class MzkIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderNo;
    private String mzkTerminalNo;
    private String invno;
    private double amount;
    private String cardNo;
    private String passwd;

    // centre-gen
}
