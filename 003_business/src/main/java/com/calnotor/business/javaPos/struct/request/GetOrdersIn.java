package com.calnotor.business.javaPos.struct.request;

import lombok.Data;

import java.io.Serializable;

@Data
public class GetOrdersIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shopCode;

    // centre-gen
}
