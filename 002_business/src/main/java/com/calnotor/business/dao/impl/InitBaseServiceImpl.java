/*
 * The data source key lives in MultipleDataSource, set through a static call, so it is state
 * shared with whatever query runs next. The three overloads differ only in their delegate:
 * listByMap and list reach ServiceImpl's own methods, while insert goes straight to baseMapper and
 * returns its row count.
 */
package com.calnotor.business.dao.impl;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnotor.business.dao.InitBaseService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 初始化服务实现类基类
 * 在mybatis-plus ServiceImpl基础上增加常用方法：第二个参数为数据源过程名(表名)，先按DbTools切换数据源再执行
 * </p>
 */
public class InitBaseServiceImpl<M extends BaseMapper<T>, T> extends ServiceImpl<M, T> implements InitBaseService<T> {

    /**
     * Supplies FilterDatesrc, which turns a process name into a data source key; Spring fills it
     * in when the object is a managed bean.
     */
    @Autowired
    private DbTools dbTools;

    @Override
    public List<T> listByMap(Map<String, Object> params, String processName) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(processName));
        // Calls the one-argument inherited listByMap; the two-argument form is this method itself,
        // so dropping the argument is what avoids recursion.
        return this.listByMap(params);
    }

    @Override
    public List<T> list(Wrapper<T> queryWrapper, String processName) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(processName));
        // Same pattern: the one-argument list of ServiceImpl runs after the key is set.
        return this.list(queryWrapper);
    }

    @Override
    public int insert(T model, String processName) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(processName));
        // Uses baseMapper directly, so the int is the mapper's affected-row count rather than a
        // ServiceImpl boolean.
        return this.baseMapper.insert(model);
    }
}
