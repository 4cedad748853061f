/*
 * MyBatis-Plus mapper for Selfgoodstemplate that adds five custom queries. Every one takes a
 * parameter map and returns a list of rows as column-name maps, so callers read fields by column
 * key rather than through a model.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Selfgoodstemplate;

import java.util.List;
import java.util.Map;

public interface SelfgoodstemplateMapper extends BaseMapper<Selfgoodstemplate> {

	List<Map<String, Object>> getTemplate(Map<String,Object> params);

	List<Map<String, Object>> getSelfGoodsByGoodsBarNo(Map<String, Object> map);

	List<Map<String, Object>> getSelfGoodsByGoodsCode(Map<String, Object> map);

	List<Map<String, Object>> getSaleGoodsImageRef(Map<String, Object> map);

	List<Map<String, Object>> getCategoryProperty(Map<String, Object> map);

}
