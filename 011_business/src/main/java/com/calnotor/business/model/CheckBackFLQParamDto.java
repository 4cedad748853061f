/*
 * Serializable request holder with four Lombok-accessed fields. vfphm is a Long and is null until
 * set.
 */
package com.calnotor.business.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class CheckBackFLQParamDto implements Serializable {


    private static final long serialVersionUID = 1L;

    private String vmkt;

    private String vsyjh;

    private Long vfphm;

    private String vsyyh;

}
