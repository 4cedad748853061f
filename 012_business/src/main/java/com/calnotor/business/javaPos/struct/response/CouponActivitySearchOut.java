package com.calnotor.business.javaPos.struct.response;

import java.io.Serializable;

import lombok.Data;

@Data
public class CouponActivitySearchOut implements Serializable {

    private static final long serialVersionUID = 1L;


}
