/*
 * Extends the MyBatis-Plus IService contract with select, insert, count, delete, select-one and
 * batch-save methods that each take an extra orderSource string. Each call therefore carries an
 * order source alongside the usual column map, wrapper or entity, and several of these methods
 * also have a variant with a trailing boolean flag.
 */
package com.calnotor.business.dao;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.IService;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface OrderBaseService<T> extends IService<T> {

  /**
   * <p>
   * 根据 columnMap 条件，查询记录列表
   * </p>
   *
   * @param columnMap 表字段 map 对象
   */
  List<T> selectByMap(Map<String, Object> columnMap, String orderSource);

  /**
   * Same map lookup with an extra boolean. What the flag switches is left to each implementation.
   */
  List<T> selectByMap(Map<String, Object> columnMap, String orderSource, boolean flag);

  List<T> selectList(Wrapper<T> queryWrapper, String orderSource);

  List<T> selectList(Wrapper<T> queryWrapper, String orderSource, boolean flag);

  /**
     * 插入一条记录
     *
     * @param entity 实体对象
     */
    int insert(T entity, String orderSource);

    /**
     * Returns int rather than a long count. It takes a raw QueryWrapper, so a wrapper of any
     * entity type compiles here.
     */
    int selectCount(QueryWrapper queryWrapper, String orderSource);

    int deleteByMap(Map columnMap, String orderSource);

    int deleteByMap(Map columnMap, String orderSource, boolean flag);

    /**
     * The name ew matches the key that MyBatis-Plus mapper SQL uses to reach a wrapper's
     * conditions.
     */
    T selectOne(@Param("ew") Wrapper<T> queryWrapper, String orderSource);

    T selectOne(Wrapper<T> queryWrapper, String orderSource, boolean flag);

    boolean saveBatch(Collection<T> entityList, String orderSource);

}
