/*
 * Reads print log rows, either as a list by order ids or as a single row matching a MyBatis-Plus
 * QueryWrapper. Both methods set the MultipleDataSource key from dbTools.FilterDatesrc of the
 * table name before querying. Queries go through the injected OrdersPrintLogInfoMapper field, not
 * a field of the SaleOrdersPrintLogInfoMapper type named in the generic base class.
 */
package com.calnotor.business.dao.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.dao.SaleOrdersPrintLogInfoModelService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPrintLogInfoModel;
import com.calnotor.business.mapper.wslf.OrdersPrintLogInfoMapper;
import com.calnotor.business.mapper.zbcs.SaleOrdersPrintLogInfoMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaleOrdersPrintLogInfoModelServiceImpl extends OrderBaseServiceImpl<SaleOrdersPrintLogInfoMapper, OrdersPrintLogInfoModel> implements SaleOrdersPrintLogInfoModelService {

    private static final Logger log = LoggerFactory.getLogger(SaleOrdersPrintLogInfoModelServiceImpl.class);

    /**
     * Holds an OrdersPrintLogInfoMapper despite its name; it is injected only when such a bean
     * exists, and otherwise stays null.
     */
    @Autowired(required = false)
    private OrdersPrintLogInfoMapper saleOrdersPayMapper;

    @Autowired
    private DbTools dbTools;

    @Override
    public List<OrdersPrintLogInfoModel> selectByList(List<String> oids, String tableName) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        return saleOrdersPayMapper.selectByList(oids);
    }

    @Override
    public OrdersPrintLogInfoModel findOne(QueryWrapper<OrdersPrintLogInfoModel> queryWrapper, String tableName) {
        // MyBatis-Plus selectOne returns null when no row matches and throws when more than one
        // does, so the wrapper should pin down a single row.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        return saleOrdersPayMapper.selectOne(queryWrapper);
    }
}
