/*
 * Declares a batch lookup of brand payment records by order ids, routed to a data source chosen
 * from the table name.
 */
package com.calnotor.business.dao.wslf;

import com.calnotor.business.dao.OrderBaseService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersExtModel;

import java.util.List;

/**
* @Description: 业务中心订单品牌支付信息 服务类
*/
public interface OrdersExtModelService extends OrderBaseService<OrdersExtModel> {
    List<OrdersExtModel> selectByList(List<String> oids, String tableName);
    /**
     * The two-argument form behaves like this one with trainingMode false.
     */
    List<OrdersExtModel> selectByList(List<String> oids, String tableName, boolean trainingMode);
}
