/*
 * MyBatis-Plus mapper with generic CRUD on Operuser records and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Operuser;

public interface OperuserMapper extends BaseMapper<Operuser> {

}
