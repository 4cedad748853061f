package com.calnotor.business.javaPos.struct.response;

import java.io.Serializable;

import lombok.Data;

@Data
public class DeletePaymentOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String existPay;
    private String flowNo;
    private String oughtPay;
    private String overageValue;
    private String remainValue;
    private String salePayments;
    private String totalDiscountValue;
}
