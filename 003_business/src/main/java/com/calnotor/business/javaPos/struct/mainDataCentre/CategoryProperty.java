package com.calnotor.business.javaPos.struct.mainDataCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class CategoryProperty implements Serializable {

    private static final long serialVersionUID = 1L;

    private Boolean isDel = false;

    // centre-gen
}
