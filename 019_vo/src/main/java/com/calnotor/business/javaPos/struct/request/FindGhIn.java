/*
 * Input for checking a cashier by enterprise code, store, staff number and password; Lombok @Data
 * generates its accessors.
 */
package com.calnotor.business.javaPos.struct.request;

import lombok.Data;

import java.io.Serializable;

/**
 * 按门店、工号、密码校验收银员入参
 */
@Data
public class FindGhIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String erpCode;

    private String mkt;

    /**
     * 工号
     */
    private String gh;

    /**
     * 明文密码，查询前做 MD5
     */
    private String passwd;

    private String randomCode;
}
