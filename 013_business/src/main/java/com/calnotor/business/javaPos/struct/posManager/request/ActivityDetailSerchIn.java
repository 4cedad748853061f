/*
 * Holds two string fields, hid and pdcode, whose accessors Lombok @Data generates.
 */
package com.calnotor.business.javaPos.struct.posManager.request;

import lombok.Data;

import java.io.Serializable;

/**
 * 查询学子卡活动促销明细入参
 */
@Data
public class ActivityDetailSerchIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String hid;
    private String pdcode;
}
