/*
 * MyBatis-Plus mapper with generic CRUD on PayMode structs and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.PayMode;

public interface PayModeMapper extends BaseMapper<PayMode> {

}
