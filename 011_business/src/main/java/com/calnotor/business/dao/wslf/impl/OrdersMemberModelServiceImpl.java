/*
 * Reads member records for order ids: DbTools.FilterDatesrc maps the table name to a
 * MultipleDataSource key, training mode swaps it for dataSource10, and OrdersMemberMapper queries
 * under the resulting key.
 */
package com.calnotor.business.dao.wslf.impl;

import com.calnotor.business.dao.impl.OrderBaseServiceImpl;
import com.calnotor.business.dao.wslf.OrdersMemberModelService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersMemberModel;
import com.calnotor.business.mapper.wslf.OrdersMemberMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 业务中心订单会员信息 服务实现类
 */
public class OrdersMemberModelServiceImpl extends OrderBaseServiceImpl<OrdersMemberMapper, OrdersMemberModel> implements OrdersMemberModelService {

    @Autowired
    private DbTools dbTools;

    @Autowired
    private OrdersMemberMapper ordersMemberMapper;

    @Override
    public List<OrdersMemberModel> selectByList(List<String> oids, String tableName) {
        // Equivalent to calling the three-argument form with training mode off.
        return selectByList(oids, tableName, false);
    }

    @Override
    public List<OrdersMemberModel> selectByList(List<String> oids, String tableName, boolean trainingMode) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
        // Order matters: setting the training key before the derived one would let the derived key
        // win.
        if (trainingMode) {
            MultipleDataSource.setDataSourceKey("dataSource10");
        }
        return ordersMemberMapper.selectByList(oids);
    }
}
