/*
 * MyBatis-Plus mapper with generic CRUD on Syjgroup records and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Syjgroup;

public interface SyjgroupMapper extends BaseMapper<Syjgroup> {

}
