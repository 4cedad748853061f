package com.calnotor.business.javaPos.struct.request;

import lombok.Data;

import java.io.Serializable;

@Data
public class CountAllIn implements Serializable {

    private static final long serialVersionUID = 1L;

}
