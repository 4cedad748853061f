/*
 * Subclasses call setDataSourceKey before running their own query. Unlike InitBaseServiceImpl, no
 * name is passed in: the key comes from the entity's table name, which is read from mybatis-plus
 * table metadata for getEntityClass().
 */
package com.calnotor.business.service.impl;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * mybatis-plus ServiceImpl 基类；setDataSourceKey 按实体的表名(DbTools 过程名)切换数据源
 */
public class MpBaseServiceImpl<M extends BaseMapper<T>, T> extends ServiceImpl<M, T> {

    @Autowired
    private DbTools dbTools;

    protected void setDataSourceKey() {
        // The metadata lookup relies on mybatis-plus knowing the entity class; the resolved table
        // name then goes through the same FilterDatesrc mapping as InitBaseServiceImpl.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(TableInfoHelper.getTableInfo(getEntityClass()).getTableName()));
    }
}
