/*
 * Declares a batch lookup of order payment records by order ids, with the table name picking the
 * data source.
 */
package com.calnotor.business.dao.wslf;

import com.calnotor.business.dao.OrderBaseService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPayModel;

import java.util.List;

/**
* @Description: 业务中心订单支付流水 服务类
*/
public interface OrdersPayModelService extends OrderBaseService<OrdersPayModel> {

    List<OrdersPayModel> selectByList(List<String> oids, String tableName);

    /**
     * Passing trainingMode true reads from the training data source.
     */
    List<OrdersPayModel> selectByList(List<String> oids, String tableName, boolean trainingMode);
}
