package com.calnotor.business.model.xjhj;

import java.io.Serializable;

import lombok.Data;

@Data
public class BestpayResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String data;
}
