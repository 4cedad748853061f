/*
 * MyBatis-Plus mapper giving Syspara the inherited BaseMapper CRUD operations only.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Syspara;

public interface SysparaMapper extends BaseMapper<Syspara> {
}
