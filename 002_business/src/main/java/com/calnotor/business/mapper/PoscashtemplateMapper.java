/*
 * MyBatis-Plus mapper for Poscashtemplate adding one map-driven detail query.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Poscashtemplate;

import java.util.List;
import java.util.Map;

public interface PoscashtemplateMapper extends BaseMapper<Poscashtemplate> {

    /**
     * Map keys bind as named parameters; rows return as column-to-value maps.
     */
    List<Map<String,Object>> getTemplateDetail1( Map<String,Object> map);
}
