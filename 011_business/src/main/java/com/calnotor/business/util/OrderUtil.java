/*
 * Copies an order-centre sale, made of its OrdersModel and an optional member record, onto a cart
 * Order supplied by the caller. It fills the shop, origin-receipt, customer and discount fields
 * and returns that same Order instance. Nothing is read back from the Order, so any field the
 * source does not cover keeps whatever the caller already set.
 */
package com.calnotor.business.util;

import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersMemberModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;

import java.text.SimpleDateFormat;

/**
 * 订单转换工具: 订单中心订单(货订单) -> 收银购物车订单
 */
public class OrderUtil {

    /**
     * 把订单中心订单的门店、会员、金额及原单信息写入购物车订单
     */
    public static Order transferOrder(SaleOrders_WSLF saleOrders, Order order) {
        OrdersModel saleOrder = saleOrders.getOrders();
        order.setEntId(saleOrder.getEntId());
        order.setErpCode(saleOrder.getErpCode());
        // The take-market code and name fill the current shop fields and, further down, the origin
        // shop fields as well.
        order.setShopCode(saleOrder.getBusiTakeMarketCode());
        order.setShopName(saleOrder.getBusiTakeMarket());
        order.setOriginChannel(saleOrder.getChannel());
        order.setOriginIdSheetNo(saleOrder.getSheetNo());
        order.setOriginTerminalNo(saleOrder.getTerminalNo());
        order.setOriginTerminalSno(saleOrder.getTerminalSno());
        order.setOriginTerminalOperator(saleOrder.getTerminalOperator());
        order.setOriginOrderState(saleOrder.getOrderState());
        order.setOriginShopCode(saleOrder.getBusiTakeMarketCode());
        order.setOriginShopName(saleOrder.getBusiTakeMarket());
        // A null sale date leaves originSaleDate unset. Otherwise the date is written as text in
        // the yyyy-MM-dd HH:mm:ss pattern, using the JVM's default time zone.
        if (null != saleOrder.getSaleDate()) {
            order.setOriginSaleDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(saleOrder.getSaleDate()));
        }
        // A new ConsumersData is always attached. Without a member record the order gets an empty
        // customer object rather than null, and pointCardNo is left as it was.
        ConsumersData cust = new ConsumersData();
        OrdersMemberModel member = saleOrders.getOrdersMember();
        if (null != member) {
            cust.setConsumersId(member.getCid());
            cust.setConsumersType(member.getCusClass());
            cust.setConsumersCardName(member.getCusLevelName());
            cust.setConsumersLevel(member.getCusLevel());
            cust.setConsumersCard(member.getCusCode());
            order.setPointCardNo(member.getJfkh());
        }
        order.setConsumersData(cust);
        order.setTotalDiscountValue(CastUtil.castDouble(saleOrder.getTotalDiscountValue()));
        order.setTemporaryDiscAmount(CastUtil.castDouble(saleOrder.getAdjustDiscountValue()));
        order.setMemberDiscAmount(CastUtil.castDouble(saleOrder.getCustomDiscountValue()));
        // The preferential discount is the promotion discount plus the payment discount; for
        // example, pop 3.5 and pay 1.2 sum to 4.7 before ManipulatePrecision.doubleConvert is
        // applied. The payment discount alone also goes into noDiscountValue.
        order.setPreferentialDiscAmount(ManipulatePrecision.doubleConvert(CastUtil.castDouble(saleOrder.getPopDiscountValue()) + CastUtil.castDouble(saleOrder.getPayDiscountValue())));
        order.setNoDiscountValue(CastUtil.castDouble(saleOrder.getPayDiscountValue()));
        return order;
    }
}
