/*
 * MyBatis-Plus mapper giving Payintemplate the inherited BaseMapper CRUD operations only.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Payintemplate;

public interface PayintemplateMapper  extends BaseMapper<Payintemplate> {
}
