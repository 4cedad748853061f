/*
 * MyBatis-Plus mapper that gives Syspara entities only the inherited BaseMapper CRUD operations.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Syspara;

public interface SysparaMapper extends BaseMapper<Syspara>{

	
	
}
