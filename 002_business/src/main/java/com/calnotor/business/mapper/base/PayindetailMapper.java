/*
 * MyBatis-Plus mapper for PayindetailModel that adds getPayindetail01 and getPayindetail02, both
 * returning column maps. It also adds insertSelective for one model and selectByList, which
 * returns typed models, and all three list queries take parameter maps.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.PayindetailModel;

import java.util.List;
import java.util.Map;

public interface PayindetailMapper extends BaseMapper<PayindetailModel> {
	List<Map<String,Object>> getPayindetail01(Map<String,Object> params);
	List<Map<String,Object>> getPayindetail02(Map<String,Object> params);
	@SuppressWarnings("unchecked")
	int insertSelective(PayindetailModel pid1);

	List<PayindetailModel> selectByList(Map<String,Object> params);
}
