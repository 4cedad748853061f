/*
 * Declares a batch lookup of coupon records by order ids, with the table name deciding which data
 * source is queried.
 */
package com.calnotor.business.dao.wslf;

import com.calnotor.business.dao.OrderBaseService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainModel;

import java.util.List;

/**
* @Description: 业务中心POP优惠券信息 服务类
*/
public interface OrdersGainModelService extends OrderBaseService<OrdersGainModel> {
    List<OrdersGainModel> selectByList(List<String> oids, String tableName);

    /**
     * Same lookup, optionally run against the training data source.
     */
    List<OrdersGainModel> selectByList(List<String> oids, String tableName, boolean trainingMode);
}
