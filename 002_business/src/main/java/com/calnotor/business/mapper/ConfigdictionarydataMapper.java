/*
 * MyBatis-Plus mapper giving Configdictionarydata the inherited BaseMapper CRUD operations,
 * nothing added.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Configdictionarydata;

public interface ConfigdictionarydataMapper extends BaseMapper<Configdictionarydata> {
}
