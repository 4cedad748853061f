/*
 * Reads SaleOrdersExtModel rows through OrdersExtMapper, adding a datasource-aware selectByList to
 * the behaviour inherited from OrderBaseServiceImpl.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersExtModel;
import com.calnotor.business.mapper.OrdersExtMapper;
import com.calnotor.business.service.OrdersExtModelService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrdersExtModelServiceImpl extends OrderBaseServiceImpl<OrdersExtMapper, SaleOrdersExtModel> implements OrdersExtModelService {

    @Autowired
    private DbTools dbTools;

    @Autowired
    private OrdersExtMapper ordersExtMapper;

    @Override
    public List<SaleOrdersExtModel> selectByList(List<String> list,String datasource) {
        // The key has to be set before the mapper call so that the query runs under the filtered
        // datasource, and it stays set because nothing here clears it.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(datasource));
        return ordersExtMapper.selectByList( list);
    }
}
