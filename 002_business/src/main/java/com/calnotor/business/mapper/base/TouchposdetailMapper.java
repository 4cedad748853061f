/*
 * MyBatis-Plus mapper for Touchposdetail that adds a query taking a parameter map and returning
 * rows as column-keyed maps.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Touchposdetail;

import java.util.List;
import java.util.Map;

public interface TouchposdetailMapper extends BaseMapper<Touchposdetail>{

	List<Map<String, Object>> getdetail(Map<String, Object> params);

}
