package com.calnotor.business.javaPos.struct.posManager.response;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class QueryAeonCouponOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String couponDetailModel;
    private List<String> couponCodes;

    // centre-gen
}
