/*
 * Reads the coupon-use rows for a list of order ids through the mapper's own selectByList. The
 * data source is chosen as OrderBaseServiceImpl does it: tableName goes through FilterDatesrc, and
 * training mode overrides the result with dataSource10.
 */
package com.calnotor.business.dao.wslf.impl;

import com.calnotor.business.dao.impl.OrderBaseServiceImpl;
import com.calnotor.business.dao.wslf.OrdersUseCouponModelService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersUseCouponModel;
import com.calnotor.business.mapper.wslf.OrdersUseCouponMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
* @Description: 业务中心POP商品促销用券信息 服务实现类
*/
public class OrdersUseCouponModelServiceImpl extends OrderBaseServiceImpl<OrdersUseCouponMapper, OrdersUseCouponModel> implements OrdersUseCouponModelService {

    /**
     * Its own DbTools, because the base class keeps its field private.
     */
    @Autowired
    private DbTools dbTools;

    /**
     * Same mapper type as the inherited baseMapper, injected separately.
     */
    @Autowired
    private OrdersUseCouponMapper ordersUseCouponMapper;

    @Override
    public List<OrdersUseCouponModel> selectByList(List<String> oids, String tableName) {
        return selectByList(oids, tableName, false);
    }

    @Override
    public List<OrdersUseCouponModel> selectByList(List<String> oids, String tableName, boolean trainingMode) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        if (trainingMode) {
            MultipleDataSource.setDataSourceKey("dataSource10");
        }
        return ordersUseCouponMapper.selectByList(oids);
    }
}
