/*
 * Common base for the goods services: the MyBatis-Plus IService operations plus a listByMap
 * variant that also takes resCloumns.
 */
package com.calnotor.business.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

public interface GoodsBaseService<T> extends IService<T> {

   public List<T> listByMap(Map<String, Object> salegoodsMap, String resCloumns);
}
