/*
 * MyBatis-Plus mapper for Poskeyboardtemplate that adds a selectList overload. The overload takes
 * a parameter map instead of a query wrapper and returns column maps rather than models.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Poskeyboardtemplate;

import java.util.List;
import java.util.Map;

public interface PoskeyboardtemplateMapper extends BaseMapper<Poskeyboardtemplate> {
    List<Map<String,Object>> selectList(Map<String,Object> params);
}
