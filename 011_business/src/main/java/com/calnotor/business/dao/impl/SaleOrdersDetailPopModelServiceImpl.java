/*
 * Fetches promotion detail rows for a list of order ids through SaleOrdersDetailPopMapper. The
 * data source key is set from the table name before the query so that the rows are read from the
 * data source that dbTools.FilterDatesrc maps that table to.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SaleOrdersDetailPopModelService;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;
import com.calnotor.business.mapper.zbcs.SaleOrdersDetailPopMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class SaleOrdersDetailPopModelServiceImpl extends OrderBaseServiceImpl<SaleOrdersDetailPopMapper, SaleOrderDetailPopModel> implements SaleOrdersDetailPopModelService {

    @Autowired
    private DbTools dbTools;

    @Autowired(required = false)
    private SaleOrdersDetailPopMapper saleOrdersDetailPopMapper;

    @Override
    public List<SaleOrderDetailPopModel> selectByList(List<String> oids, String tableName) {
        // The key is set first, because the mapper call that follows is routed by whatever key is
        // current at that moment.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        return saleOrdersDetailPopMapper.selectByList(oids);
    }

}
