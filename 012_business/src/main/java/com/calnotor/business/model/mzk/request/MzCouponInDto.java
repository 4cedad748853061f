/*
 * Serializable Lombok data holder carrying three string fields with generated accessors, equality
 * and toString.
 */
package com.calnotor.business.model.mzk.request;

import lombok.Data;

import java.io.Serializable;

@Data
public class MzCouponInDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String vmkt;

    private String vgz;

    private String vcode;
}
