/*
 * MyBatis-Plus mapper over TestDto that adds one custom query whose rows come back as raw maps.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.dto.TestDto;

import java.util.List;
import java.util.Map;

public interface TestMapper extends BaseMapper<TestDto>{
	
	public List<Map> getName2();

}
