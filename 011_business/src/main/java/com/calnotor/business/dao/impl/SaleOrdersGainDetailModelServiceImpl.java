/*
 * Loads gain detail rows for a list of order ids through SaleOrdersGainDetailMapper. Each call
 * first points MultipleDataSource at the key dbTools.FilterDatesrc derives from the table name,
 * then queries, so results come from the data source chosen for that table.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SaleOrdersGainDetailModelService;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;
import com.calnotor.business.mapper.zbcs.SaleOrdersGainDetailMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class SaleOrdersGainDetailModelServiceImpl extends OrderBaseServiceImpl<SaleOrdersGainDetailMapper, SaleOrderGainDetailModel> implements SaleOrdersGainDetailModelService {
    @Autowired
    private DbTools dbTools;

    /**
     * Injected only when a matching bean exists, since required is false; otherwise the field
     * stays null.
     */
    @Autowired(required = false)
    private SaleOrdersGainDetailMapper saleOrdersGainDetailMapper;

    @Override
    public List<SaleOrderGainDetailModel> selectByList(List<String> oids, String tableName) {
        // Must run before the mapper call, which reads the current key to pick its data source.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        return saleOrdersGainDetailMapper.selectByList(oids);
    }

}
