/*
 * Declares the order-detail contract: the base order-source queries plus a returnable-quantity
 * search, update by id and a lookup by key list.
 */
package com.calnotor.business.dao;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;

import java.util.List;
import java.util.Map;

public interface SaleOrdersDetailModelService extends
		OrderBaseService<SaleOrderDetailModel> {

    /**
     * Each result row comes back as a column-to-value map rather than as a detail model.
     */
    List<Map<String, Object>> searchAllowReturnQty(JSONObject jsonObject, String orderSource);

    int updateById(SaleOrderDetailModel saleOrderDetailModel, String orderSource);

    List<SaleOrderDetailModel> selectByList(List<String> list,String orderSource);
}
