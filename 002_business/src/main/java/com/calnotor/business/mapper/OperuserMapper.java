/*
 * MyBatis-Plus mapper giving Operuser the inherited BaseMapper CRUD operations only.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Operuser;

public interface OperuserMapper extends BaseMapper<Operuser> {
}
