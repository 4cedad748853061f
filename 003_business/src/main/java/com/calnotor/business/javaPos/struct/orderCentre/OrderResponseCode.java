package com.calnotor.business.javaPos.struct.orderCentre;

/**
 * @desc: 直接返回报错码
 */
public class OrderResponseCode {

    /**
     * 重单
     */
    public static final String DUPLICATE_TICKET_NUMBER = "101";
    /**
     * 上传小票失败
     */
    public static final String ORDER_UPLOAD_FAILED = "102";
}
