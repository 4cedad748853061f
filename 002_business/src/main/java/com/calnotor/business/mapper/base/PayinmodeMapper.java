/*
 * MyBatis-Plus mapper with generic CRUD on Payinmode records and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Payinmode;

public interface PayinmodeMapper extends BaseMapper<Payinmode> {

}
