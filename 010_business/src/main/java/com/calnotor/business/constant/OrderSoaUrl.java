/*
 * Holds the relative endpoint path for calls to the remote order service.
 */
package com.calnotor.business.constant;

/**
 * @Description : 订单远程接口URL地址
 */
public interface OrderSoaUrl {

    /**
     * Interface fields are implicitly public static final constants.
     */
    String ORDER_SERVICE_URL = "/apiOrderRemoteService.do" ;
}
