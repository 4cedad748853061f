/*
 * Loads payment rows of sale orders for a list of order ids through SaleOrdersPayMapper. The
 * MultipleDataSource key is set from dbTools.FilterDatesrc of the table name before the query, so
 * each call reads from the data source tied to that table.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SaleOrdersPayModelService;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;
import com.calnotor.business.mapper.zbcs.SaleOrdersPayMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class SaleOrdersPayModelServiceImpl  extends OrderBaseServiceImpl<SaleOrdersPayMapper, SaleOrderPayModel> implements SaleOrdersPayModelService {

    @Autowired
    private DbTools dbTools;

    @Autowired(required = false)
    private SaleOrdersPayMapper saleOrdersPayMapper;

    @Override
    public List<SaleOrderPayModel> selectByList(List<String> oids, String tableName) {
        // The key has to be set first, because the mapper call uses the key current when it runs.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        return saleOrdersPayMapper.selectByList(oids);
    }

}
