/*
 * Adjusts how quantity moves between the POS order and the order-centre record. Saving writes the
 * order's qty into the sale order as a double. Reading back keeps the base conversion's qty unless
 * the stored qty is positive and differs from it.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransferImpl;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;

/**
 * 返回的qty为正数且与转换后的qty不一致时，按返回的qty为准
 */
public class OrderTransferImpl_SJGW extends OrderTransferImpl {
    @Override
    public OrderForPos toOrderForPos(SaleOrders_WSLF saleOrders) {
        OrderForPos orderForPos = super.toOrderForPos(saleOrders);
        // Example: a stored qty of 3.0 with a converted qty of 2 gives 3. A null, zero or negative
        // stored qty leaves the converted value as it is.
        if (null != saleOrders.getOrders().getQty() && saleOrders.getOrders().getQty() > 0 && orderForPos.getQty() != saleOrders.getOrders().getQty().doubleValue()) {
            // intValue truncates, so a stored 2.7 compared with a converted 3 becomes 2.
            orderForPos.setQty(saleOrders.getOrders().getQty().intValue());
        }
        return orderForPos;
    }
    @Override
    public SaleOrders toSaleOrder(Order order) {
        SaleOrders saleOrders = super.toSaleOrder(order);
        saleOrders.getSaleOrders().setQty((double) order.getQty());
        return saleOrders;
    }

}
