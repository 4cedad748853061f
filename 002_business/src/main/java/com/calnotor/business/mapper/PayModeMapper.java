/*
 * MyBatis-Plus mapper whose entity is the PayMode struct class, inheriting BaseMapper CRUD.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.PayMode;

public interface PayModeMapper extends BaseMapper<PayMode> {
}
