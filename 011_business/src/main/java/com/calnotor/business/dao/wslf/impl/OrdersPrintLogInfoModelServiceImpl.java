/*
 * Reads and writes print log records, each method first setting the MultipleDataSource key from
 * DbTools.FilterDatesrc on the table name and then using OrdersPrintLogInfoMapper or the inherited
 * batch save; no training mode override exists here.
 */
package com.calnotor.business.dao.wslf.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.dao.impl.OrderBaseServiceImpl;
import com.calnotor.business.dao.wslf.OrdersPrintLogInfoModelService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPrintLogInfoModel;
import com.calnotor.business.mapper.wslf.OrdersPrintLogInfoMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
* @Description: 业务中心电子小票打印记录 服务实现类
*/
public class OrdersPrintLogInfoModelServiceImpl extends OrderBaseServiceImpl<OrdersPrintLogInfoMapper, OrdersPrintLogInfoModel> implements OrdersPrintLogInfoModelService {

    /**
     * required = false lets Spring leave this field null when no matching mapper bean exists, so
     * the calls below depend on one being present.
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
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        return saleOrdersPayMapper.selectOne(queryWrapper);
    }

    @Override
    public boolean saveBatch(Collection<OrdersPrintLogInfoModel> entityList, String tableName) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        // Calls the inherited one-argument saveBatch, which takes no table name, so the key set
        // above must be in place first.
        return super.saveBatch(entityList);
    }
}
