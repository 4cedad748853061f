/*
 * MyBatis-Plus mapper with generic CRUD on Postime records and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Postime;

public interface PostimeMapper extends BaseMapper<Postime> {

}
