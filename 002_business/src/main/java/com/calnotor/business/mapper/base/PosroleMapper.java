/*
 * MyBatis-Plus mapper with generic CRUD on Posrole records and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Posrole;

public interface PosroleMapper extends BaseMapper<Posrole> {

}
