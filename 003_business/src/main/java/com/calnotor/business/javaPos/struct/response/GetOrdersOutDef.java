package com.calnotor.business.javaPos.struct.response;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class GetOrdersOutDef implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<?> orders;
    private int totalResults;

    // centre-gen
}
