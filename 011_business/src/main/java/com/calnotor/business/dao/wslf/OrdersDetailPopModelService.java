/*
 * Declares a batch lookup of pop line items by order ids, routed by table name to a data source.
 */
package com.calnotor.business.dao.wslf;

import com.calnotor.business.dao.OrderBaseService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailPopModel;

import java.util.List;

/**
* @Description: 业务中心商品信息 pop 服务类
*/
public interface OrdersDetailPopModelService extends OrderBaseService<OrdersDetailPopModel> {
    List<OrdersDetailPopModel> selectByList(List<String> oids, String tableName);

    /**
     * When trainingMode is true the implementation queries the training data source instead.
     */
    List<OrdersDetailPopModel> selectByList(List<String> oids, String tableName, boolean trainingMode);
}
