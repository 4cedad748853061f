/*
 * The WSLF sale service parses order centre detail replies into this, and rejects a reply whose
 * orderInfo or orders header is null.
 */
package com.calnotor.business.javaPos.struct.orderCentre.response;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;
import lombok.Data;

import java.io.Serializable;

/**
 * 订单详情出参(orders 表族)
 */
@Data
public class OrdersDetailOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private SaleOrders_WSLF orderInfo;
}
