/*
 * MyBatis-Plus mapper giving Posretailconfig the inherited BaseMapper CRUD operations only.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Posretailconfig;

public interface PosretailconfigMapper extends BaseMapper<Posretailconfig> {
}
