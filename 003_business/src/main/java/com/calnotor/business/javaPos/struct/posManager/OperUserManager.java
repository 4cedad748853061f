package com.calnotor.business.javaPos.struct.posManager;

import lombok.Data;

import java.io.Serializable;

@Data
public class OperUserManager implements Serializable {

    private static final long serialVersionUID = 1L;

}
