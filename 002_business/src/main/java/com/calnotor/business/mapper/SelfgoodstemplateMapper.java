/*
 * MyBatis-Plus mapper for Selfgoodstemplate adding five map-driven queries, each returning rows as
 * column-to-value maps.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Selfgoodstemplate;

import java.util.List;
import java.util.Map;

public interface SelfgoodstemplateMapper extends BaseMapper<Selfgoodstemplate> {
    /**
     * Every method here binds the passed map's keys as named statement parameters.
     */
    List<Map<String ,Object>> getTemplate(Map<String, Object> param);

    /**
     * Takes its lookup values from the map; the name points to barcode-based goods lookup.
     */
    List<Map<String, Object>> getSelfGoodsByGoodsBarNo(Map<String, Object> param);

    List<Map<String, Object>> getSelfGoodsByGoodsCode(Map<String, Object> param);

    /**
     * Returns an empty list, not null, when no rows match.
     */
    List<Map<String, Object>> getSaleGoodsImageRef(Map<String, Object> map);

    List<Map<String, Object>> getCategoryProperty(Map<String, Object> map);
}
