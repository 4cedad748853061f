/*
 * Reads sale-order detail pop rows (SaleOrderDetailPopModel) through OrdersDetailPopMapper, adding
 * one datasource-aware lookup to what OrderBaseServiceImpl supplies.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;
import com.calnotor.business.mapper.OrdersDetailPopMapper;
import com.calnotor.business.service.OrdersDetailPopModelService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrdersDetailPopModelServiceImpl extends OrderBaseServiceImpl<OrdersDetailPopMapper, SaleOrderDetailPopModel> implements OrdersDetailPopModelService {

    @Autowired
    private DbTools dbTools;

    @Autowired
    private OrdersDetailPopMapper ordersDetailPopMapper;

    @Override
    public List<SaleOrderDetailPopModel> selectByList(List<String> list,String datasource) {
        // The key is set from the filtered datasource name before the query and is not reset
        // afterwards in this class. The string list is handed to the mapper exactly as given.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(datasource));
        return ordersDetailPopMapper.selectByList( list);
    }
}
