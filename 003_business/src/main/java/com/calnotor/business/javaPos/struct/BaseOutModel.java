/*
 * Wraps one OrderForPos; Lombok @Data generates its getter, setter, equals and toString.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

/**
 * 返回POS的出参基类：携带POS订单
 */
@Data
public class BaseOutModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private OrderForPos order;
}
