/*
 * MyBatis-Plus mapper with generic CRUD on Paymodedisplay records and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Paymodedisplay;

public interface PaymodedisplayMapper extends BaseMapper<Paymodedisplay> {

}
