/*
 * Holds no fields, so any two instances compare equal under the generated equals.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import lombok.Data;

import java.io.Serializable;

/**
 * 销售退货单确认实际扣回入参
 */
@Data
public class ConfirmAffirmreturnIn implements Serializable {

    private static final long serialVersionUID = 1L;
}
