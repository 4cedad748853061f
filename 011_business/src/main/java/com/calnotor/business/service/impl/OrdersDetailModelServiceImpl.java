/*
 * Serves sale-order detail rows (SaleOrderDetailModel) through OrdersDetailMapper, on top of the
 * generic service logic it inherits from OrderBaseServiceImpl. Each method first passes the
 * caller's datasource name through DbTools.FilterDatesrc and stores the result as the
 * MultipleDataSource key. Only then does it call the mapper, so the key is already in place when
 * the query is issued.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.mapper.OrdersDetailMapper;
import com.calnotor.business.service.OrdersDetailModelService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrdersDetailModelServiceImpl extends OrderBaseServiceImpl<OrdersDetailMapper, SaleOrderDetailModel> implements OrdersDetailModelService {

    @Autowired
    private DbTools dbTools;

    @Autowired
    private OrdersDetailMapper ordersDetailMapper;

    @Override
    public List<Map<String, Object>> searchAllowReturnQty(JSONObject jsonObject,String datasource) {
        // The JSON object reaches the mapper unchanged, and nothing here checks its fields or
        // reads its result.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(datasource));
        return ordersDetailMapper.searchAllowReturnQty(jsonObject);
    }

    @Override
    public int updateById(SaleOrderDetailModel ordersDetailModel,String datasource) {
        // The whole model goes to the mapper, and the mapper's int result is returned as is.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(datasource));
        return ordersDetailMapper.updateById(ordersDetailModel);
    }

    @Override
    public List<SaleOrderDetailModel> selectByList(List<String> list,String datasource) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(datasource));
        return ordersDetailMapper.selectByList( list);
    }
}
