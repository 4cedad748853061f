/*
 * Serializable base whose getOrderNo returns null unless a subclass overrides it.
 */
package com.calnotor.business.model.allVpay;

import java.io.Serializable;

public class ZbRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 商户订单号 */
    public String getOrderNo() {return null;}


}
