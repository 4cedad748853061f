/*
 * MyBatis-Plus mapper for Paytemplate that adds getPayTemplateItem, which returns rows as
 * column-name maps for a parameter map.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Paytemplate;

import java.util.List;
import java.util.Map;

public interface PaytemplateMapper extends BaseMapper<Paytemplate>{
	List<Map<String,Object>> getPayTemplateItem(Map<String,Object> params);
}
