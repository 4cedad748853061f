/*
 * Customizes how member data passes through order conversion. Bill-detail building hides the
 * member card and ID in some cases, runs the base conversion, then puts the captured values back
 * on the same ConsumersData. Saving copies cmTotaljf into the member record's last-month bonus
 * points for card holders. Reading back copies that value into cmTotaljf again, so the temporary
 * monthly points make a round trip.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransferImpl;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;
import com.calnotor.business.javaPos.struct.promotionCentre.BillDetail;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;

/**
 * 添加 大卖场会员传递临时的月积分
 */
public class OrderTransferImpl_XHD extends OrderTransferImpl {
    @Override
    public BillDetail transferBillDetail(Order order) {
        //会员支持用会员卡和会员ID
        ConsumersData consumer = null;
        String consumersCard = null;
        String consumersId = null;

        // Card and ID are captured before any blanking, so the restore below has the real values.
        consumer = order.getConsumersData();
        if (consumer != null) {
            consumersCard = consumer.getConsumersCard();
            consumersId = consumer.getConsumersId();
        }
        //会员卡以$开头或有团购时,不带会员信息计算,计算后还原
        if (null != consumer && (StringUtils.isNotBlank(consumer.getConsumersCard()) || StringUtils.isNotBlank(consumer.getConsumersId()))
                && (StringUtils.startsWith(consumer.getConsumersCard(), "$") || order.isHasGroupBuy())) {
            // Fields are blanked only when the consumer has a card or ID. Example: card "$123", or
            // any group buy, makes the base call see no member.
            consumer.setConsumersCard("");
            consumer.setConsumersId("");
        }
        // The base bill detail is built while the member fields may still be blank.
        BillDetail billDetail = super.transferBillDetail(order);

        // Writes back the captured values on every path; when nothing was blanked, this just sets
        // the same values again.
        if (consumer != null) {
            consumer.setConsumersCard(consumersCard);
            consumer.setConsumersId(consumersId);
        }

        return billDetail;
    }

    /**
     * 赋值大卖场会员传递临时的月积分
     *
     * @param order
     * @return
     */
    @Override
    public SaleOrders toSaleOrder(Order order) {
        // Last-month points are set only when a consumer has a non-blank card or grant card. In
        // that case getSaleOrdersMember() is dereferenced unchecked, so the member record must
        // exist.
        SaleOrders saleOrders = super.toSaleOrder(order);

        //添加大卖场会员传递临时的月积分
        if (null != order.getConsumersData() && (StringUtils.isNotBlank(order.getConsumersData().getConsumersCard()) || StringUtils.isNotBlank(order.getConsumersData().getGrantCard()))) {
            // 满足大卖场会员
            saleOrders.getSaleOrdersMember().setBonusPointLastMonth(BigDecimal.valueOf(order.getConsumersData().getCmTotaljf()));

        }
        return saleOrders;
    }

    /**
     *
     * 临时大卖场 积分
     * */
    @Override
    public OrderForPos toOrderForPos(SaleOrders_WSLF saleOrders) {
        OrderForPos orderForPos = super.toOrderForPos(saleOrders);
        // Needs both the member record and its last-month points. getConsumersData() on the result
        // is dereferenced unchecked, so the base conversion must have produced it.
        if (null != saleOrders.getOrdersMember() && saleOrders.getOrdersMember().getBonusPointLastMonth() != null){
            orderForPos.getConsumersData().setCmTotaljf(saleOrders.getOrdersMember().getBonusPointLastMonth().doubleValue());
        }
        return orderForPos;
    }
}
