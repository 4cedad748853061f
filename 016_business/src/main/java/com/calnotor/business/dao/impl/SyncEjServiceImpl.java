/*
 * Reads, inserts and deletes sync records by calling SyncEjMapper directly, without extending the
 * base service class that the other implementations use. Each method first sets
 * MultipleDataSource's key from dbTools.FilterDatesrc("sync"). It then calls the mapper, and the
 * insert and delete methods turn the returned row count into a boolean.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.SyncEjService;
import com.calnotor.business.javaPos.struct.SyncEjModel;
import com.calnotor.business.mapper.base.SyncEjMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 同步数据逻辑层实现类
 */
public class SyncEjServiceImpl implements SyncEjService {

    private static final Logger log = LoggerFactory.getLogger(SyncEjServiceImpl.class);

    @Autowired
    private SyncEjMapper syncEjMapper;

    @Autowired
    private DbTools dbTools;

    /**
     * 获取同步数据
     */
    @Override
    public List<SyncEjModel> getSyncEjList() {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("sync"));
        return syncEjMapper.querySyncEj();
    }

    /**
     * 插入同步数据
     * @param syncEjModel 同步参数
     * @return boolean
     */
    @Override
    public boolean insertSyncEj(SyncEjModel syncEjModel) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("sync"));
        int insertNum = syncEjMapper.insertSyncEj(syncEjModel);
        // One or more inserted rows gives true; zero gives false.
        return insertNum > 0;
    }

    /**
     * 删除同步数据
     * @return boolean
     */
    @Override
    public boolean deletesyncEj(List<String> tradeNoList) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("sync"));
        JSONObject obj = new JSONObject();
        // The list goes in under the key "tradeNoList", which is the name the mapper's delete
        // statement must use to read it.
        obj.put("tradeNoList", tradeNoList);
        int deleteNum = syncEjMapper.deleteSyncEj(obj);
        // Any non-negative count returns true, including zero rows deleted.
        return deleteNum >= 0;
    }
}
