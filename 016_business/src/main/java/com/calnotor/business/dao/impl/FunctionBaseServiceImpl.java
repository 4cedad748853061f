/*
 * Base service that adds, for each of four mybatis-plus ServiceImpl operations, an overload with a
 * process name. The name is passed to DbTools.FilterDatesrc and the result is set as
 * MultipleDataSource's key before the plain operation runs. The services in this package extend it
 * and use the same switch-then-call order in their own methods.
 */
package com.calnotor.business.dao.impl;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnotor.business.dao.FunctionBaseService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 服务实现类基类
 * 在mybatis-plus ServiceImpl基础上增加常用方法：第二个参数为数据源过程名，先按DbTools切换数据源再执行
 * </p>
 */
public class FunctionBaseServiceImpl<M extends BaseMapper<T>, T> extends ServiceImpl<M, T> implements FunctionBaseService<T> {

    @Autowired
    private DbTools dbTools;

    @Override
    public List<T> listByMap(Map<String, Object> map, String processName) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(processName));
        // The one-argument listByMap is ServiceImpl's, so this does not call itself. It runs after
        // the key is set.
        return this.listByMap(map);
    }

    @Override
    public List<T> list(Wrapper<T> wrapper, String processName) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(processName));
        return this.list(wrapper);
    }

    @Override
    public boolean saveBatch(Collection<T> entityList, String processName) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(processName));
        // Delegates to ServiceImpl.saveBatch once the data source is set. The same applies to
        // saveOrUpdateBatch below.
        return this.saveBatch(entityList);
    }

    @Override
    public boolean saveOrUpdateBatch(Collection<T> entityList, String processName) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(processName));
        return this.saveOrUpdateBatch(entityList);
    }
}
