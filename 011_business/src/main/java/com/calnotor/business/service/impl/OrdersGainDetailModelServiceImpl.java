/*
 * Reads sale-order gain detail rows (SaleOrderGainDetailModel) through OrdersGainDetailMapper,
 * extending OrderBaseServiceImpl with a lookup bound to a caller-chosen datasource.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;
import com.calnotor.business.mapper.OrdersGainDetailMapper;
import com.calnotor.business.service.OrdersGainDetailModelService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrdersGainDetailModelServiceImpl extends OrderBaseServiceImpl<OrdersGainDetailMapper, SaleOrderGainDetailModel> implements OrdersGainDetailModelService {

    @Autowired
    private DbTools dbTools;

    @Autowired
    private OrdersGainDetailMapper ordersGainDetailMapper;

    @Override
    public List<SaleOrderGainDetailModel> selectByList(List<String> list,String datasource) {
        // The caller's datasource name is filtered first, and the result is stored as the
        // MultipleDataSource key. After that the list goes straight to the mapper, which receives
        // it unchanged.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(datasource));
        return ordersGainDetailMapper.selectByList(list);
    }
}
