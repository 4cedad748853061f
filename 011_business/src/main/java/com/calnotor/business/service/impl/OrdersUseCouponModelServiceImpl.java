/*
 * Reads the coupons used on orders (SaleOrderUseCouponModel) through OrdersUseCouponMapper,
 * extending OrderBaseServiceImpl with a lookup bound to a caller-chosen datasource.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderUseCouponModel;
import com.calnotor.business.mapper.OrdersUseCouponMapper;
import com.calnotor.business.service.OrdersUseCouponModelService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrdersUseCouponModelServiceImpl extends OrderBaseServiceImpl<OrdersUseCouponMapper, SaleOrderUseCouponModel> implements OrdersUseCouponModelService {

    @Autowired
    private DbTools dbTools;

    @Autowired
    private OrdersUseCouponMapper ordersUseCouponMapper;

    @Override
    public List<SaleOrderUseCouponModel> selectByList(List<String> list,String datasource) {
        // The filtered datasource name becomes the MultipleDataSource key before the query, and
        // nothing here resets it afterwards. The string list is passed to the mapper as given.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(datasource));
        return ordersUseCouponMapper.selectByList( list);
    }
}
