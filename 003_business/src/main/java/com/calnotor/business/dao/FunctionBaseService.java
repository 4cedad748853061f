/*
 * Extends the MyBatis-Plus IService contract for entity type T with overloads of listByMap, list,
 * saveBatch and saveOrUpdateBatch that each take one extra String argument.
 */
package com.calnotor.business.dao;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.extension.service.IService;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 服务类
 * 在mybatis-plus IService接口基础上增加常用方法
 * </p>
 *
 */
public interface FunctionBaseService<T> extends IService<T> {

    public List<T> listByMap(Map<String, Object> map, String where);

    public List<T> list(Wrapper<T> wrapper, String StringWhere);

    boolean saveBatch(Collection<T> entityList, String insertIgnore);

    boolean saveOrUpdateBatch(Collection<T> entityList, String replace);
}
