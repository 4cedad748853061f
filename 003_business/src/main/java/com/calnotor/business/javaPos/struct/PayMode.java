/*
 * One payment method's code, name, rate, type, rounding settings, level and parent. payLevel and
 * parentId are boxed types, so they may be null when unset.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

@Data
public class PayMode implements Serializable {
    private static final long serialVersionUID = 1L;
    private String payCode;
    private String payName;
    private double rate;
    private String payType;
    private String roundType;
    private String roundPrecision;
    private Integer payLevel;
    private Long parentId;
    private String parentCode;
}
