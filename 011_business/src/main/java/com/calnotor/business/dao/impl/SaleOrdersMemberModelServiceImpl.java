/*
 * Loads member rows of sale orders for a list of order ids through SaleOrdersMemberMapper. Before
 * querying, the method sets the MultipleDataSource key that dbTools.FilterDatesrc gives for the
 * caller's table name, so the caller picks the data source.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SaleOrdersMemberModelService;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersMemberModel;
import com.calnotor.business.mapper.zbcs.SaleOrdersMemberMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class SaleOrdersMemberModelServiceImpl  extends OrderBaseServiceImpl<SaleOrdersMemberMapper, SaleOrdersMemberModel> implements SaleOrdersMemberModelService {

    @Autowired
    private DbTools dbTools;

    @Autowired(required = false)
    private SaleOrdersMemberMapper saleOrdersMemberMapper;

    @Override
    public List<SaleOrdersMemberModel> selectByList(List<String> oids, String tableName) {
        // The key is set before the query, since the mapper call is routed by the key in force at
        // that point.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        return saleOrdersMemberMapper.selectByList(oids);
    }

}
