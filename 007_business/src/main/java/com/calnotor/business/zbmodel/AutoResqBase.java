/*
 * Serializable request body of the auto-order interface; Lombok @Data adds equals, hashCode and
 * toString.
 */
package com.calnotor.business.zbmodel;

import lombok.Data;

import java.io.Serializable;

/**
 * 自动下单接口的请求
 */
@Data
public class AutoResqBase implements Serializable {

    private static final long serialVersionUID = 1L;

}
