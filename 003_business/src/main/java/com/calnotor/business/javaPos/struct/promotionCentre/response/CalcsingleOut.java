package com.calnotor.business.javaPos.struct.promotionCentre.response;

import lombok.Data;

import java.io.Serializable;

@Data
public class CalcsingleOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private double calcBillid;
    private double billDetail;
    private String calcResult;

    // centre-gen
}
