/*
 * MyBatis-Plus mapper for Mktgroupdef that adds getDetail, which takes a parameter map and returns
 * rows as column maps.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Mktgroupdef;

import java.util.List;
import java.util.Map;

public interface MktgroupdefMapper extends BaseMapper<Mktgroupdef> {
	public List<Map<String,Object>> getDetail(Map<String,Object> params);
}
