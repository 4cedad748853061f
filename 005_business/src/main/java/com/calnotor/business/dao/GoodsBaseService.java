package com.calnotor.business.dao;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

/**
 * goods工程下dao层service的base 主要是基于mybatis-plus而做的增强
 * @param <T>
 */
public interface GoodsBaseService<T> extends IService<T> {

    /**
     * 增强mybaits-plus列表查询接口的灵活性，达到既能动态改变查询条件，又指定查询表字段的功能
     * @param queryConditionObject 查询条件
     * @param columnName   字段名称
     */
    List<T> listByMap(Map<String, Object> queryConditionObject, String columnName);
}
