/*
 * MyBatis-Plus mapper for Touchposdetail adding one map-driven detail query.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Touchposdetail;

import java.util.List;
import java.util.Map;

public interface TouchposdetailMapper extends BaseMapper<Touchposdetail> {

    /**
     * Map keys bind as named parameters; rows return as column-to-value maps.
     */
    List<Map<String,Object>> getdetail(Map<String,Object> map);
}
