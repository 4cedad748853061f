/*
 * Mapper for sales-order detail rows that adds a list insert, a returnable-quantity query and an
 * id-list fetch to the MyBatis-Plus CRUD.
 */
package com.calnotor.business.mapper.zbcs;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;

import java.util.List;
import java.util.Map;

/**
 * 销售订单明细表 Mapper 接口
 *
 */
public interface SaleOrdersDetailMapper extends BaseMapper<SaleOrderDetailModel> {


    /**
     * The int result is the affected-row count for the whole list.
     */
    int insertOrdersDetail(List<SaleOrderDetailModel> ordersDetailModelList);

    List<Map<String, Object>> searchAllowReturnQty(JSONObject paramJson);
    List<SaleOrderDetailModel> selectByList(List<String> idsList);
}
