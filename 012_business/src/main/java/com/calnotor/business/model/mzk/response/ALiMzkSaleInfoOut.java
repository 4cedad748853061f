package com.calnotor.business.model.mzk.response;

import java.io.Serializable;

import lombok.Data;

@Data
public class ALiMzkSaleInfoOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String data;
    private String message;
    private String order;
    private boolean success;
}
