package com.calnotor.business.javaPos.struct.posManager.response;

import lombok.Data;

import java.io.Serializable;

@Data
public class OperUserOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String operuser;
    private String posrole;

    // centre-gen
}
