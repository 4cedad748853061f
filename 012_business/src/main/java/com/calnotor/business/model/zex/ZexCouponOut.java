package com.calnotor.business.model.zex;

import java.io.Serializable;

import lombok.Data;

@Data
public class ZexCouponOut implements Serializable {

    private static final long serialVersionUID = 1L;


}
