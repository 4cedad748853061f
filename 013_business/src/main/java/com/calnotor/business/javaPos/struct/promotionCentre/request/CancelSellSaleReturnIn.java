/*
 * Declares no fields, so Lombok @Data adds only equals, hashCode and toString.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import lombok.Data;

import java.io.Serializable;

/**
 * 销售退货-取消退货申请入参
 */
@Data
public class CancelSellSaleReturnIn implements Serializable {

    private static final long serialVersionUID = 1L;
}
