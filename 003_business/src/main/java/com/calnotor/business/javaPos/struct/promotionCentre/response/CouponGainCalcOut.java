package com.calnotor.business.javaPos.struct.promotionCentre.response;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class CouponGainCalcOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String calcBillid;
    private List<?> coupons;
    private double billDetail;

    // centre-gen
}
