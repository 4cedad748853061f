/*
 * MyBatis-Plus mapper for Payinhead that adds insertSelective, two list lookups driven by
 * parameter maps, and a maximum-code query.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Payinhead;

import java.util.List;
import java.util.Map;

public interface PayinheadMapper extends BaseMapper<Payinhead> {

	@SuppressWarnings("unchecked")
	int insertSelective(Payinhead Ph);

	List<Payinhead> getPayInHeadByPayInCode(Map<String,Object> params);
	
	List<Payinhead> getPayInHeadByKey(Map<String,Object> params);
	
	/**
	 * Declared as primitive long, so a null query result makes MyBatis throw rather than return 0.
	 */
	long getMaxPayInCode(Map<String, Object> params);
}
