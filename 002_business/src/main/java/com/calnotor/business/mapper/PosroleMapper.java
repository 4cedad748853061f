/*
 * MyBatis-Plus mapper giving Posrole the inherited BaseMapper CRUD operations only.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Posrole;

public interface PosroleMapper extends BaseMapper<Posrole> {
}
