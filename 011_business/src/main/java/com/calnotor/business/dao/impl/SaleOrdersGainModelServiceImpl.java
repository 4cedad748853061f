/*
 * Loads gain rows for a list of order ids through SaleOrdersGainMapper. The table name passed in
 * goes through dbTools.FilterDatesrc to give the MultipleDataSource key, which is set before the
 * query so the rows come from that table's data source.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SaleOrdersGainModelService;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainModel;
import com.calnotor.business.mapper.zbcs.SaleOrdersGainMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class SaleOrdersGainModelServiceImpl extends OrderBaseServiceImpl<SaleOrdersGainMapper, SaleOrderGainModel> implements SaleOrdersGainModelService {
    @Autowired
    private DbTools dbTools;

    @Autowired(required = false)
    private SaleOrdersGainMapper saleOrdersGainMapper;

    @Override
    public List<SaleOrderGainModel> selectByList(List<String> oids, String tableName) {
        // Setting the key first matters, because the mapper uses whichever key is current when it
        // runs.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        return saleOrdersGainMapper.selectByList(oids);
    }

}
