/*
 * MyBatis-Plus mapper for Paytemplate that adds one map-driven item query.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Paytemplate;

import java.util.List;
import java.util.Map;

/**
 * @Description 付款模板
 */
public interface PaytemplateMapper extends BaseMapper<Paytemplate> {


    /**
     * Map keys become named parameters; each result row comes back as a column-to-value map.
     */
    List<Map<String,Object>> getPayTemplateItem( Map<String,Object> map);
}
