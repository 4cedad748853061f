/*
 * Serves receipt-level order queries by sheet number and the maximum terminal serial number
 * lookup. Each three-argument method sets the MultipleDataSource key from DbTools.FilterDatesrc on
 * the table name, replaces it with dataSource10 in training mode, and then calls OrderMapper; the
 * two-argument forms pass false.
 */
package com.calnotor.business.dao.wslf.impl;

import com.calnotor.business.dao.impl.OrderBaseServiceImpl;
import com.calnotor.business.dao.wslf.OrdersModelService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel;
import com.calnotor.business.mapper.wslf.OrderMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 业务中心订单信息-小票信息 服务实现类
 */
public class OrdersModelServiceImpl extends OrderBaseServiceImpl<OrderMapper, OrdersModel> implements OrdersModelService {


    @Autowired
    private DbTools dbTools;

    @Autowired
    private OrderMapper orderMapper;

    @Override
    public List<OrdersModel> selectByList(List<String> sheetNos, String tableName) {
        return selectByList(sheetNos, tableName, false);
    }

    @Override
    public List<OrdersModel> selectByList(List<String> sheetNos, String tableName, boolean trainingMode) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        if (trainingMode) {
            MultipleDataSource.setDataSourceKey("dataSource10");
        }
        // The sheet numbers go to the mapper unchanged; the table name only picks the data source.
        return orderMapper.selectByList(sheetNos);
    }

    @Override
    public String getMaxTerminalSno(Map<String, Object> where, String tableName) {
        return getMaxTerminalSno(where, tableName, false);
    }

    @Override
    public String getMaxTerminalSno(Map<String, Object> where, String tableName, boolean trainingMode) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        // Same override as in selectByList: trainingMode true ends with dataSource10 regardless of
        // the table name.
        if (trainingMode) {
            MultipleDataSource.setDataSourceKey("dataSource10");
        }
        // The where map is passed to the mapper unchanged.
        return orderMapper.getMaxTerminalSno(where);
    }
}
