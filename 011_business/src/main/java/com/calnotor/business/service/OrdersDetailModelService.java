/*
 * Specializes OrderBaseService for SaleOrderDetailModel. It adds searchAllowReturnQty over map
 * rows, updateById and selectByList, and each takes orderDataBaseType.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;

import java.util.List;
import java.util.Map;

public interface OrdersDetailModelService extends OrderBaseService<SaleOrderDetailModel> {

    List<Map<String, Object>> searchAllowReturnQty(JSONObject jsonObject,String orderDataBaseType);

    int updateById(SaleOrderDetailModel ordersDetailModel,String orderDataBaseType);

    /**
     * Here the list is named goodsCodes, while the mapper method of the same name takes ids.
     */
    List<SaleOrderDetailModel> selectByList(List<String> goodsCodes,String orderDataBaseType);
}
