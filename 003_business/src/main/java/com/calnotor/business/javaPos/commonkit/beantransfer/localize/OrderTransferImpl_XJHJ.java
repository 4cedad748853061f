/*
 * On save, writes the member's point value, passed through ManipulatePrecision.doubleConvert, into
 * the sale order member's last-day bonus points.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransferImpl;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;

import java.math.BigDecimal;

public class OrderTransferImpl_XJHJ extends OrderTransferImpl {

    /**
     * 小票保存时 赋值 临时积分
     * **/
    @Override
    public SaleOrders toSaleOrder(Order order) {
        SaleOrders so = super.toSaleOrder(order);
        // Skipped when there is no sale order or no member record. order.getConsumersData() is not
        // null-checked, so consumer data must be present whenever a member record exists.
        if( so !=null && so.getSaleOrdersMember()!=null ) {
            ConsumersData consumersData = order.getConsumersData();
            so.getSaleOrdersMember().setBonusPointLastDay(BigDecimal.valueOf(ManipulatePrecision.doubleConvert(consumersData.getPoint())));
        }
        return so;
    }

}
