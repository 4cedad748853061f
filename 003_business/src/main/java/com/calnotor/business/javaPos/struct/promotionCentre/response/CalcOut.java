package com.calnotor.business.javaPos.struct.promotionCentre.response;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class CalcOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String calcResult;
    private double billDetail;
    private List<?> gifts;
    private double exceptPays;

    // centre-gen
}
