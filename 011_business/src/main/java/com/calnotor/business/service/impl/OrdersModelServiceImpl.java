/*
 * Serves sale-order header rows (SaleOrdersModel) through OrderMapper, on top of
 * OrderBaseServiceImpl. Both of its methods follow the same order of steps, setting the
 * MultipleDataSource key from the filtered datasource name before calling the mapper.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.mapper.OrderMapper;
import com.calnotor.business.service.OrdersModelService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrdersModelServiceImpl extends OrderBaseServiceImpl<OrderMapper, SaleOrdersModel> implements OrdersModelService {

    @Autowired
    private DbTools dbTools;

    @Autowired
    private OrderMapper orderMapper;


    @Override
    public List<SaleOrdersModel> selectByList(List<String> list,String datasource) {
        // The key stays as set here once the call returns, because nothing in this class clears
        // it.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(datasource));
        return orderMapper.selectByList(list);
    }

    @Override
    public String getMaxTerminalSno(Map<String,Object> param,String datasource) {
        // Returns whatever string the mapper yields for the parameter map, after the switch to the
        // filtered datasource. The map's entries are not inspected here.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(datasource));
        return orderMapper.getMaxTerminalSno(param);
    }
}
