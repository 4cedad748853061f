/*
 * Response pairing an order's full SaleOrders record with the record of the order it was made
 * from.
 */
package com.calnotor.business.javaPos.struct.orderCentre.response;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import lombok.Data;

import java.io.Serializable;

/**
 * 订单详情出参: orderInfo 本单, originInfo 原单
 */
@Data
public class GetOrdersDetailOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private SaleOrders orderInfo;
    private SaleOrders originInfo;
}
