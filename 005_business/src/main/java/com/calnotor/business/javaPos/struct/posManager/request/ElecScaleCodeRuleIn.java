/*
 * Serializable Lombok bean holding two string lookup keys, erpCode and mkt.
 */
package com.calnotor.business.javaPos.struct.posManager.request;

import lombok.Data;

import java.io.Serializable;

/**
 * 电子秤编码规则查询入参
 */
@Data
public class ElecScaleCodeRuleIn implements Serializable {
    private static final long serialVersionUID = 1L;

    private String erpCode;
    private String mkt;
}
