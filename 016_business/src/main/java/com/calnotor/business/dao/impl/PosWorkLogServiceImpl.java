/*
 * Writes and reads business log records. Each method sets MultipleDataSource to the source for
 * "posworklog" before its single call, either ServiceImpl.save or the mapper query.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PosWorkLogService;
import com.calnotor.business.mapper.base.PosWorkLogMapper;
import com.calnotor.business.model.PosWorkLogModel;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 营业信息表服务实现类
 */
public class PosWorkLogServiceImpl extends FunctionBaseServiceImpl<PosWorkLogMapper, PosWorkLogModel> implements PosWorkLogService {

    @Autowired
    private DbTools dbTools;

    @Override
    public boolean saveEntity(PosWorkLogModel model) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("posworklog"));
        return this.save(model);
    }

    @Override
    public Map<String, Object> queryByUpdateDate(PosWorkLogModel model) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("posworklog"));
        // Returns the mapper's single map as it is; what a missing row gives is up to the mapper.
        return this.baseMapper.queryByUpdateDate(model);
    }
}
