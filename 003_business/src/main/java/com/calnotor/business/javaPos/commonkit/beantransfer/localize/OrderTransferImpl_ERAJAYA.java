/*
 * Keeps the original receipt number across a save and reload of an order. On save, the base sale
 * order gets originFlowNo written into extendFt2. On reload, that field is copied back into
 * originFlowNo.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransferImpl;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;

/**
 * 赋值单号
 ***/
public class OrderTransferImpl_ERAJAYA extends OrderTransferImpl {
    @Override
    public SaleOrders toSaleOrder(Order order) {
        SaleOrders saleOrders = super.toSaleOrder(order);

        // 原小票号
        saleOrders.getSaleOrders().setExtendFt2(order.getOriginFlowNo());
        return saleOrders;
    }

    @Override
    public OrderForPos toOrderForPos(SaleOrders_WSLF saleOrders) {
        OrderForPos orderForPos = super.toOrderForPos(saleOrders);
        // Reads extendFt2 from the converted result, not from the input, so this works only if
        // super.toOrderForPos copied that field across.
        orderForPos.setOriginFlowNo(orderForPos.getExtendFt2());
        return orderForPos;
    }
}
