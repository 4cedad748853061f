/*
 * MyBatis-Plus mapper with generic CRUD on Poskeyboard records and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Poskeyboard;

public interface PoskeyboardMapper extends BaseMapper<Poskeyboard> {

}
