/*
 * Reads order member rows (SaleOrdersMemberModel) through OrdersMemberMapper, extending
 * OrderBaseServiceImpl with a lookup that first selects a datasource.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersMemberModel;
import com.calnotor.business.mapper.OrdersMemberMapper;
import com.calnotor.business.service.OrdersMemberModelService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrdersMemberModelServiceImpl extends OrderBaseServiceImpl<OrdersMemberMapper, SaleOrdersMemberModel> implements OrdersMemberModelService {

    @Autowired
    private DbTools dbTools;

    @Autowired
    private OrdersMemberMapper ordersMemberMapper;

    @Override
    public List<SaleOrdersMemberModel> selectByList(List<String> list,String datasource) {
        // The datasource name is filtered through DbTools and stored as the routing key before the
        // query. The given string list reaches the mapper without any checks.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(datasource));
        return ordersMemberMapper.selectByList( list);
    }
}
