/*
 * MyBatis-Plus mapper giving generic CRUD on Posdispara structs, with no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.sjgw.Posdispara;

public interface PosdisparaMapper  extends BaseMapper<Posdispara> {

}
