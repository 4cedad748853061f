/*
 * Cashier daily money records on top of FunctionBaseServiceImpl. Both methods first point
 * MultipleDataSource at the source DbTools picks for "cashiermoneyrecord", then make one call,
 * either the mapper update or the inherited count.
 */
package com.calnotor.business.dao.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.dao.CashierMoneyRecordExtService;
import com.calnotor.business.mapper.base.CashierMoneyRecordExtMapper;
import com.calnotor.business.model.CashierMoneyRecordModel;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 资金日帐汇总服务实现类
 */
public class CashierMoneyRecordExtServiceImpl extends FunctionBaseServiceImpl<CashierMoneyRecordExtMapper, CashierMoneyRecordModel> implements CashierMoneyRecordExtService {

    @Autowired
    private DbTools dbTools;

    @Override
    public boolean updateCashierMoneyRecord(CashierMoneyRecordModel model) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("cashiermoneyrecord"));
        // Returns the mapper's boolean unchanged.
        return this.baseMapper.updateCashierMoneyRecord(model);
    }

    @Override
    public long getCount(QueryWrapper<CashierMoneyRecordModel> wrapper) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("cashiermoneyrecord"));
        // Uses ServiceImpl.count, so a wrapper with no conditions counts every row.
        return this.count(wrapper);
    }
}
