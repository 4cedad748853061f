/*
 * MyBatis-Plus mapper giving Posdictionarydata the inherited BaseMapper CRUD operations, nothing
 * added.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Posdictionarydata;

public interface PosdictionarydataMapper extends BaseMapper<Posdictionarydata> {
}
