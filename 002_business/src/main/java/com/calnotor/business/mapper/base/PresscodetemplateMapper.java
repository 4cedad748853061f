/*
 * MyBatis-Plus mapper for Presscodetemplate that adds selectDetailByErpCode, which takes a
 * parameter map and returns each row as a column map.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Presscodetemplate;

import java.util.List;
import java.util.Map;

public interface PresscodetemplateMapper extends BaseMapper<Presscodetemplate> {

	public List<Map<String,Object>> selectDetailByErpCode(Map<String, Object> params);

}
