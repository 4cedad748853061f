/*
 * One page of order centre orders plus the overall count, which can be turned into the till's
 * order list through the OrderTransfer bean looked up from the Spring context.
 */
package com.calnotor.business.javaPos.struct.orderCentre.response;

import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel;
import com.calnotor.business.javaPos.struct.request.GetOrdersIn;
import com.calnotor.business.javaPos.struct.response.GetOrdersOutDef;
import com.calnotor.business.util.SpringContext;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单中心订单列表出参: orders 为本页订单, total_results 为总数
 */
@Data
public class OrdersQueryOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<OrdersModel> orders;
    private int total_results;

    /**
     * 转为前台订单列表; 一次查询的订单同属一个门店, 门店号取自订单
     */
    public GetOrdersOutDef transferOrderToGetOrdersOut() {
        // A null page is treated as empty, so the transfer always receives a list.
        List<OrdersModel> list = orders == null ? new ArrayList<>() : orders;
        GetOrdersIn in = new GetOrdersIn();
        // With no orders the request keeps no shop code; otherwise the first order's market code
        // stands for the whole page.
        if (!list.isEmpty()) {
            in.setShopCode(list.get(0).getBusiTakeMarketCode());
        }
        // Needs a running Spring application context, since the converter is fetched from it
        // rather than injected.
        return SpringContext.getApplicationContext().getBean(OrderTransfer.class).transferOrderToGetOrdersOut(in, list, total_results);
    }
}
