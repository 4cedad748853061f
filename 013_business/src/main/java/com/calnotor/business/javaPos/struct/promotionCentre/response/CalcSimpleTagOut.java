/*
 * Declares nothing but its serialVersionUID, so it returns no values to callers.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.response;

import lombok.Data;

import java.io.Serializable;

/**
 * 单行计算促销标签出参
 */
@Data
public class CalcSimpleTagOut implements Serializable {

    private static final long serialVersionUID = 1L;
}
