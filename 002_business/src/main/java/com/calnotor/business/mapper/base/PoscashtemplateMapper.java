/*
 * MyBatis-Plus mapper for Poscashtemplate that adds getTemplateDetail1, which takes a parameter
 * map and returns rows as column-name maps.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Poscashtemplate;

import java.util.List;
import java.util.Map;

public interface PoscashtemplateMapper extends BaseMapper<Poscashtemplate> {

	List<Map<String, Object>> getTemplateDetail1(Map<String,Object> params);
}
