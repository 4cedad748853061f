package com.calnotor.business.model.zex;

import java.io.Serializable;

import lombok.Data;

@Data
public class ZexUseCouponOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String couponList;
    private String message;
}
