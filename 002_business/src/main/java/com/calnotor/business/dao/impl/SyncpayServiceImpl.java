/*
 * Queries, inserts, clears and deletes Syncpay rows. Each method first sets the MultipleDataSource
 * key that DbTools resolves for "sync", then calls the mapper.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SyncpayService;
import com.calnotor.business.mapper.base.SyncpayMapper;
import com.calnotor.business.model.Syncpay;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 服务实现类
 * </p>
 *
 */
public class SyncpayServiceImpl extends InitBaseServiceImpl<SyncpayMapper, Syncpay> implements SyncpayService {

    @Autowired
    private DbTools dbTools;

    @Override
    public List<Syncpay> querySyncpay() {
        // No market or centralized-mode routing applies here, unlike the shop and cash register
        // services.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("sync"));
        return baseMapper.querySyncpay();
    }

    @Override
    public Boolean insertSyncpay(Syncpay model) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("sync"));
        return baseMapper.insertSyncpay(model);
    }
    @Override
    public Boolean clearData() {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("sync"));
        return baseMapper.clearData();
    }

    @Override
    public int delByPayInCode(Map<String, Object> columnMap) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("sync"));
        // Passes the caller's column map straight to deleteByMap and returns the mapper's int
        // result unchanged.
        return  baseMapper.deleteByMap(columnMap);
    }

}
