package com.calnotor.business.model.allVpay.response;

import java.io.Serializable;

import lombok.Data;

@Data
public class ActivateResponse implements Serializable {

    private static final long serialVersionUID = 1L;


}
