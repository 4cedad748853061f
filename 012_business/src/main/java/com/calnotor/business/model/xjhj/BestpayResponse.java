/*
 * Generic result holder whose data type T is chosen by the caller; Lombok adds both an empty
 * constructor and an all-fields constructor taking code, msg, data in that order.
 */
package com.calnotor.business.model.xjhj;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 翼支付 HTTP 调用结果：HTTP 状态码、说明、应答正文
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BestpayResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String msg;
    private T data;
}
