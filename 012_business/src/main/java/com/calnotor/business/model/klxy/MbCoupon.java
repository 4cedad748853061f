package com.calnotor.business.model.klxy;

import java.io.Serializable;

import lombok.Data;

@Data
public class MbCoupon implements Serializable {

    private static final long serialVersionUID = 1L;

    private String couponSn;
    private String couponType;
    private String usableMoney;
    private String value;
    private boolean yeq;
}
