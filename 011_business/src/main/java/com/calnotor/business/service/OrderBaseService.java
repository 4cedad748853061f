/*
 * A generic service contract over MyBatis-Plus IService. It repeats select, insert, count and
 * delete operations, each with an extra orderDataBaseType string that implementations receive
 * alongside the usual query input.
 */
package com.calnotor.business.service;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * 订单基本接口
 */
public interface OrderBaseService<T> extends IService<T> {

    List<T> selectByMap(Map<String, Object> paramsMap, String orderDataBaseType);

    List<T> selectList(Wrapper<T> wrapper, String orderDataBaseType);

    int insert(T t, String orderDataBaseType);

    /**
     * Takes a raw QueryWrapper rather than a Wrapper<T>, and returns the count as an int.
     */
    int selectCount(QueryWrapper posnoQuery10,String orderDataBaseType);

    int deleteByMap(Map map, String orderDataBaseType);

    T selectOne(@Param("ew") Wrapper<T> wrapper, String orderDataBaseType);
}
