/*
 * Common request fields, namely transaction time, store code and POS id, all held as plain strings
 * with Lombok-generated getters and setters.
 */
package com.calnotor.business.javaPos.struct.allVpay.request;

import lombok.Data;

import java.io.Serializable;

/**
 * 请求业务参数基类
 */
@Data
public class RequestData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String transDate; // 交易时间 yyyyMMddHHmmss
    private String storeCode; // 门店号
    private String posId;     // pos号
}
