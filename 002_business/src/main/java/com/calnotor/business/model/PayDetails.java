/*
 * Plain data carrier for five string identifiers; each stays null until set.
 */
package com.calnotor.business.model;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over these fields.
 */
@Data
public class PayDetails {
    /** 机号 */
    private String syjh;
    /** 门店号 */
    private String mkt;
    /** 门店erpcode */
    private String erpCode;
    /** 收银员号 */
    private String syjcursyyh;
    /** 预售单号 */
    private String payInHeadId;

}
