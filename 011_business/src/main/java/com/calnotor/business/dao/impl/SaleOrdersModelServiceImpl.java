/*
 * Reads sale order headers through SaleOrderMapper, both as a list by sheet numbers and as the
 * largest terminal serial number for the given conditions. Each method sets the MultipleDataSource
 * key from dbTools.FilterDatesrc of the table name before its query, so both reads go to the data
 * source for that table.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SaleOrdersModelService;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.mapper.zbcs.SaleOrderMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaleOrdersModelServiceImpl extends OrderBaseServiceImpl<SaleOrderMapper, SaleOrdersModel> implements SaleOrdersModelService {
    @Autowired
    private DbTools dbTools;

    @Autowired(required = false)
    private SaleOrderMapper saleOrderMapper;


    @Override
    public List<SaleOrdersModel> selectByList(List<String> sheetNos, String tableName) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        return saleOrderMapper.selectByList(sheetNos);
    }


    @Override
    public String getMaxTerminalSno(Map<String, Object> map, String tableName) {
        // The condition map goes to the mapper unchanged, and the maximum serial comes back as a
        // string.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        return saleOrderMapper.getMaxTerminalSno(map);
    }
}
