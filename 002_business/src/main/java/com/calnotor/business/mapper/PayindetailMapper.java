/*
 * MyBatis-Plus mapper for PayindetailModel adding map-parameterised queries and an insert.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.PayindetailModel;

import java.util.List;
import java.util.Map;

public interface PayindetailMapper extends BaseMapper<PayindetailModel> {

    /**
     * MyBatis binds the map's keys as named statement parameters; each row returns as a
     * column-to-value map.
     */
    List<Map<String,Object>> getPayindetail01(Map<String, Object> map);

    List<Map<String,Object>> getPayindetail02(Map<String, Object> map);

    /**
     * Returns the affected row count.
     */
    int insertSelective(PayindetailModel payindetail);

    /**
     * Same map binding, but rows are mapped onto PayindetailModel objects.
     */
    List<PayindetailModel> selectByList(Map<String,Object> map);
}
