/*
 * Response model carrying an OrderForPos and a BigDecimal difference amount; with callSuper set,
 * equals and hashCode also compare the BaseOutModel fields.
 */
package com.calnotor.business.javaPos.struct.response;

import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.OrderForPos;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@Data
@ToString
public class GetOrderInfoYOut extends BaseOutModel {
    private OrderForPos orderY;
    private BigDecimal differenceAmount;
}
