/*
 * Loads coupon-use rows of sale orders for a list of order ids through SaleOrdersUseCouponMapper.
 * The method sets the MultipleDataSource key that dbTools.FilterDatesrc derives from the table
 * name and then queries, so the table name decides which data source answers.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SaleOrdersUseCouponModelService;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderUseCouponModel;
import com.calnotor.business.mapper.zbcs.SaleOrdersUseCouponMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class SaleOrdersUseCouponModelServiceImpl  extends OrderBaseServiceImpl<SaleOrdersUseCouponMapper, SaleOrderUseCouponModel> implements SaleOrdersUseCouponModelService {

    @Autowired
    private DbTools dbTools;

    @Autowired(required = false)
    private SaleOrdersUseCouponMapper saleOrdersUseCouponMapper;

    @Override
    public List<SaleOrderUseCouponModel> selectByList(List<String> oids, String tableName) {
        // The key is set before the query, because the mapper call is routed by the key current at
        // that point.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        return saleOrdersUseCouponMapper.selectByList(oids);
    }

}
