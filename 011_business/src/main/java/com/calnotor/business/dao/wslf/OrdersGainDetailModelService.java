/*
 * Declares a batch lookup of coupon-use detail rows by order ids; the table name picks the data
 * source.
 */
package com.calnotor.business.dao.wslf;

import com.calnotor.business.dao.OrderBaseService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainDetailModel;

import java.util.List;

/**
* @Description: 业务中心POP商品促销用券明细表信息 服务类
*/
public interface OrdersGainDetailModelService extends OrderBaseService<OrdersGainDetailModel> {
    List<OrdersGainDetailModel> selectByList(List<String> oids, String tableName);

    /**
     * Passing trainingMode true swaps in the training data source.
     */
    List<OrdersGainDetailModel> selectByList(List<String> oids, String tableName,boolean trainingMode);
}
