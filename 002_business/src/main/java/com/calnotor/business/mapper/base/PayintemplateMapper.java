/*
 * MyBatis-Plus mapper with generic CRUD on Payintemplate records and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Payintemplate;

public interface PayintemplateMapper extends BaseMapper<Payintemplate> {

}
