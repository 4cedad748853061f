/*
 * MyBatis-Plus mapper giving Syjgroup the inherited BaseMapper CRUD operations only.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Syjgroup;

public interface SyjgroupMapper  extends BaseMapper<Syjgroup> {

}
