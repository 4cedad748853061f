/*
 * Reads SaleOrderGainModel rows through OrdersGainMapper, adding a datasource-aware selectByList
 * to what OrderBaseServiceImpl already offers.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainModel;
import com.calnotor.business.mapper.OrdersGainMapper;
import com.calnotor.business.service.OrdersGainModelService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrdersGainModelServiceImpl extends OrderBaseServiceImpl<OrdersGainMapper, SaleOrderGainModel> implements OrdersGainModelService {

    @Autowired
    private DbTools dbTools;

    @Autowired
    private OrdersGainMapper ordersGainMapper;

    @Override
    public List<SaleOrderGainModel> selectByList(List<String> list,String datasource) {
        // Switching the key first means the query runs against the filtered datasource, and the
        // switch outlives this call because no reset follows.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(datasource));
        return ordersGainMapper.selectByList( list);
    }
}
