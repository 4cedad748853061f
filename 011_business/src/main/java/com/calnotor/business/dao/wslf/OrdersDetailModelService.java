/*
 * Declares the order line-item data operations that take a loadex or table name, which the
 * implementation turns into a data source choice before querying.
 */
package com.calnotor.business.dao.wslf;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.OrderBaseService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;

import java.util.List;
import java.util.Map;

/**
* @Description: 业务中心订单信息-商品信息列表 服务类
*/
public interface OrdersDetailModelService extends OrderBaseService<OrdersDetailModel> {

    List<Map<String, Object>> searchAllowReturnQty(JSONObject queryParams, String loadex);

    /**
     * The boolean switches the implementation to the fixed training data source.
     */
    List<Map<String, Object>> searchAllowReturnQty(JSONObject queryParams, String loadex,boolean history);

    int updateById(OrdersDetailModel ordersDetailModel, String loadex);

    List<OrdersDetailModel> selectByList(List<String> oids, String tableName);
}
