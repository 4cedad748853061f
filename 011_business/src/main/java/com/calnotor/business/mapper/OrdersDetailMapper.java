/*
 * Extends BaseMapper for SaleOrderDetailModel with a batch insert, a searchAllowReturnQty query
 * that returns map rows, and a lookup by a list of ids.
 */
package com.calnotor.business.mapper;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 订单明细mapper
 */
@Service
public interface OrdersDetailMapper extends BaseMapper<SaleOrderDetailModel> {

    /**
     * Inserts the whole list in one call and returns the int that MyBatis reports, normally the
     * affected row count.
     */
    int insertOrdersDetail(List<SaleOrderDetailModel> ordersDetailList);

    List<Map<String, Object>> searchAllowReturnQty(JSONObject params);

    List<SaleOrderDetailModel> selectByList(List<String> ids);

}
