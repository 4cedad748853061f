/*
 * MyBatis-Plus mapper giving generic CRUD on Posretailconfig records, with no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Posretailconfig;

public interface PosretailconfigMapper extends BaseMapper<Posretailconfig> {

}
