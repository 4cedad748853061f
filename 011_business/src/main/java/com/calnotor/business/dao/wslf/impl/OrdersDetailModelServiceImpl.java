/*
 * Implements line-item queries by first setting the MultipleDataSource key from
 * DbTools.FilterDatesrc on the given name, then calling OrdersDetailMapper, so the key must be set
 * before each mapper call. The allowed-return-quantity search can override that key with the
 * training data source, and updateById does not touch the key at all.
 */
package com.calnotor.business.dao.wslf.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.impl.OrderBaseServiceImpl;
import com.calnotor.business.dao.wslf.OrdersDetailModelService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.mapper.wslf.OrdersDetailMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 业务中心订单信息-商品信息列表 服务实现类
 */
public class OrdersDetailModelServiceImpl extends OrderBaseServiceImpl<OrdersDetailMapper, OrdersDetailModel> implements OrdersDetailModelService {

    @Autowired
    private DbTools dbTools;

    @Autowired
    private OrdersDetailMapper ordersDetailMapper;

    @Override
    public List<Map<String, Object>> searchAllowReturnQty(JSONObject queryParams, String loadex) {
        return searchAllowReturnQty(queryParams,loadex,false);
    }

    @Override
    public List<Map<String, Object>> searchAllowReturnQty(JSONObject queryParams,String loadex,boolean trainingMode) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(loadex));
        // Runs after the FilterDatesrc call so the fixed key replaces the derived one; with
        // trainingMode false the derived key stays in effect.
        if (trainingMode) {
            MultipleDataSource.setDataSourceKey("dataSource10");
        }
        return ordersDetailMapper.searchAllowReturnQty(queryParams);
    }

    @Override
    public int updateById(OrdersDetailModel ordersDetailModel, String loadex) {
        // loadex is not used here; no data source key is set before this update.
        return ordersDetailMapper.updateById(ordersDetailModel);
    }

    @Override
    public List<OrdersDetailModel> selectByList(List<String> oids, String tableName) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        return ordersDetailMapper.selectByList(oids);
    }
}
