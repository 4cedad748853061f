package com.calnotor.business.model.xhd;

import java.io.Serializable;

import lombok.Data;

@Data
public class TgCouponOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String data;
    private String msg;
    private boolean status;
}
