/*
 * Reads and updates sale order detail rows through SaleOrdersDetailMapper, choosing the data
 * source for each call from the caller's table name. Every method first sets the
 * MultipleDataSource key from dbTools.FilterDatesrc and only then runs the mapper query, so the
 * query goes to the data source selected for that table.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.SaleOrdersDetailModelService;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.mapper.zbcs.SaleOrdersDetailMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaleOrdersDetailModelServiceImpl  extends OrderBaseServiceImpl<SaleOrdersDetailMapper, SaleOrderDetailModel> implements SaleOrdersDetailModelService {

    @Autowired
    private DbTools dbTools;

    /**
     * With required = false Spring injects this only when a matching mapper bean exists, and
     * otherwise leaves it null.
     */
    @Autowired(required = false)
    private SaleOrdersDetailMapper saleOrdersDetailMapper;

    @Override
    public List<Map<String, Object>> searchAllowReturnQty(JSONObject jsonObject,String tableName) {
        // The key must be set before the mapper call, or the query runs against whichever data
        // source the key last pointed to.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        return saleOrdersDetailMapper.searchAllowReturnQty(jsonObject);

    }

    @Override
    public int updateById(SaleOrderDetailModel ordersDetailModel, String tableName) {
        // The update by id goes to the same table-selected data source, and the mapper's row count
        // is returned as is.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        return saleOrdersDetailMapper.updateById(ordersDetailModel);
    }

    @Override
    public List<SaleOrderDetailModel> selectByList(List<String> oids, String tableName) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        return saleOrdersDetailMapper.selectByList(oids);
    }

}
