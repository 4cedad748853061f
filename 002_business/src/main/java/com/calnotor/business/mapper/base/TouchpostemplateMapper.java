/*
 * MyBatis-Plus mapper that gives Touchpostemplate entities only the inherited BaseMapper CRUD
 * operations.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Touchpostemplate;

public interface TouchpostemplateMapper extends BaseMapper<Touchpostemplate>{

	
}
