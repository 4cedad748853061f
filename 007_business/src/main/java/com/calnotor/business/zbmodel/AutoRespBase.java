package com.calnotor.business.zbmodel;

import lombok.Data;

import java.io.Serializable;

/**
 * 自动下单接口的返回: result flag, message and the data of type T (same shape as RespBase).
 */
@Data
public class AutoRespBase<T> implements Serializable {

    /**
     * Kept fixed so that serialised instances stay readable when fields change.
     */
    private static final long serialVersionUID = 1L;

    /** 错误码 */
    private int retflag;
    /** 错误信息 */
    private String retmsg;
    /** 数据 */
    private T data;
}
