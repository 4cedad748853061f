/*
 * Base contract that extends MyBatis-Plus IService with list overloads taking an extra orderBy
 * string and an insert that takes the operating user.
 */
package com.calnotor.business.dao;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

public interface InitBaseService<T> extends IService<T> {

    /**
     * Column-map lookup that also takes an orderBy string.
     */
    List<T> listByMap(Map<String, Object> params, String orderBy);

    /**
     * Wrapper query that also takes an orderBy string.
     */
    List<T> list(Wrapper<T> queryWrapper, String orderBy);
    /**
     * 自定义插入sql
     * @param model
     * @param operuser
     * @return
     */
    int insert(T model,String operuser);
}
