/*
 * Base for order-centre data services. Each method picks a data source from orderSource before
 * running the inherited MyBatis-Plus mapper call or batch save. The two-argument overloads
 * delegate with training mode off, and the boolean overloads send training calls to dataSource10;
 * insert, selectCount and saveBatch have no training variant. The key is set on MultipleDataSource
 * and never cleared here, so it stays until the next switch.
 */
package com.calnotor.business.dao.impl;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnotor.business.dao.OrderBaseService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 订单服务实现类基类
 * 在mybatis-plus ServiceImpl基础上增加常用方法：orderSource 为数据源过程名，先按DbTools切换数据源再执行；
 * 带 boolean 参数的重载为练习模式，练习模式固定走 dataSource10
 * </p>
 */
public class OrderBaseServiceImpl<M extends BaseMapper<T>, T> extends ServiceImpl<M, T> implements OrderBaseService<T> {

    /**
     * Private, so subclasses that switch data sources themselves inject their own DbTools.
     */
    @Autowired
    private DbTools dbTools;

    protected void switchDataSource(String orderSource, boolean trainingMode) {
        // FilterDatesrc runs even in training mode, where its key is replaced at once.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(orderSource));
        if (trainingMode) {
            MultipleDataSource.setDataSourceKey("dataSource10");
        }
    }

    @Override
    public List<T> selectByMap(Map<String, Object> columnMap, String orderSource) {
        return selectByMap(columnMap, orderSource, false);
    }

    @Override
    public List<T> selectByMap(Map<String, Object> columnMap, String orderSource, boolean flag) {
        switchDataSource(orderSource, flag);
        return this.baseMapper.selectByMap(columnMap);
    }

    @Override
    public List<T> selectList(Wrapper<T> queryWrapper, String orderSource) {
        return selectList(queryWrapper, orderSource, false);
    }

    @Override
    public List<T> selectList(Wrapper<T> queryWrapper, String orderSource, boolean flag) {
        switchDataSource(orderSource, flag);
        return this.baseMapper.selectList(queryWrapper);
    }

    @Override
    public int insert(T entity, String orderSource) {
        switchDataSource(orderSource, false);
        return this.baseMapper.insert(entity);
    }

    @Override
    public int selectCount(QueryWrapper queryWrapper, String orderSource) {
        switchDataSource(orderSource, false);
        Long count = this.baseMapper.selectCount(queryWrapper);
        // A null count becomes 0; counts above Integer.MAX_VALUE overflow in intValue.
        return count == null ? 0 : count.intValue();
    }

    @Override
    public int deleteByMap(Map columnMap, String orderSource) {
        return deleteByMap(columnMap, orderSource, false);
    }

    @Override
    public int deleteByMap(Map columnMap, String orderSource, boolean flag) {
        switchDataSource(orderSource, flag);
        return this.baseMapper.deleteByMap(columnMap);
    }

    @Override
    public T selectOne(Wrapper<T> queryWrapper, String orderSource) {
        return selectOne(queryWrapper, orderSource, false);
    }

    @Override
    public T selectOne(Wrapper<T> queryWrapper, String orderSource, boolean flag) {
        switchDataSource(orderSource, flag);
        return this.baseMapper.selectOne(queryWrapper);
    }

    @Override
    public boolean saveBatch(Collection<T> entityList, String orderSource) {
        switchDataSource(orderSource, false);
        // Calls the inherited one-argument saveBatch, not this overload, so there is no recursion.
        return this.saveBatch(entityList);
    }
}
