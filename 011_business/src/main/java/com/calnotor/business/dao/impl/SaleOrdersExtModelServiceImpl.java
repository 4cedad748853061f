/*
 * Loads order extension rows for a list of order ids through SaleOrdersExtMapper. Before the
 * query, the MultipleDataSource key is set from dbTools.FilterDatesrc of the table name, so the
 * caller's table name decides which data source answers.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SaleOrdersExtModelService;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersExtModel;
import com.calnotor.business.mapper.zbcs.SaleOrdersExtMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class SaleOrdersExtModelServiceImpl  extends OrderBaseServiceImpl<SaleOrdersExtMapper, SaleOrdersExtModel> implements SaleOrdersExtModelService {

    @Autowired
    private DbTools dbTools;

    @Autowired(required = false)
    private SaleOrdersExtMapper saleOrdersExtMapper;

    @Override
    public List<SaleOrdersExtModel> selectByList(List<String> oids, String tableName) {
        // Skipping this step would send the query to the data source left by the previous key.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        return saleOrdersExtMapper.selectByList(oids);
    }

}
