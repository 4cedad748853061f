/*
 * Serializable request base whose getOrderNo, as written here, returns null.
 */
package com.calnotor.business.javaPos.struct.allVpay;

import java.io.Serializable;

/**交易请求
 * @ClassName : ZbRequest
 * @Description : 交易请求基类
 */
public class ZbRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public String getOrderNo() {
        return null;
    }
}
