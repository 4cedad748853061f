/*
 * MyBatis-Plus mapper for Poskeyboardtemplate with one added map-driven list query.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Poskeyboardtemplate;

import java.util.List;
import java.util.Map;

public interface PoskeyboardtemplateMapper extends BaseMapper<Poskeyboardtemplate> {

    /**
     * Overloads the inherited selectList; Java picks this version when the argument is a Map.
     */
    List<Map<String, Object>> selectList( Map<String,Object> map);
}
