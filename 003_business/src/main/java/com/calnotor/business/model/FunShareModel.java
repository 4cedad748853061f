/*
 * Serializable data holder for terminal number, organization, store code and cashier strings, with
 * Lombok supplying accessors, equals, hashCode and toString.
 */
package com.calnotor.business.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class FunShareModel implements Serializable {
    /**
     * 授理机号
     */
    private String syjh;
    /**
     * 机构
     */
    private String mkt;
    /**
     * erpCode
     */
    private String erpCode;
    private String syjcurpreje;
    /**
     * 收银员
     */
    private String syjcursyyh;
}
