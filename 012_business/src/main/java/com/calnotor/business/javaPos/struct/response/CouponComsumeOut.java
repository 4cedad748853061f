package com.calnotor.business.javaPos.struct.response;

import java.io.Serializable;

import lombok.Data;

@Data
public class CouponComsumeOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String existPay;
    private String oughtPay;
    private String overageValue;
    private String payments;
    private String remainValue;
}
