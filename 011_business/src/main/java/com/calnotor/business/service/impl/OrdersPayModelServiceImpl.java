/*
 * Reads order payment rows (SaleOrderPayModel) through OrdersPayMapper, adding a datasource-aware
 * selectByList to the behaviour inherited from OrderBaseServiceImpl.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;
import com.calnotor.business.mapper.OrdersPayMapper;
import com.calnotor.business.service.OrdersPayModelService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrdersPayModelServiceImpl extends OrderBaseServiceImpl<OrdersPayMapper, SaleOrderPayModel> implements OrdersPayModelService {

    @Autowired
    private DbTools dbTools;

    @Autowired
    private OrdersPayMapper ordersPayMapper;

    @Override
    public List<SaleOrderPayModel> selectByList(List<String> list,String datasource) {
        // The key must be in place before the mapper call so that the query uses the filtered
        // datasource, and it is left set after the call.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(datasource));
        return ordersPayMapper.selectByList( list);
    }
}
