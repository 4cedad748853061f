/*
 * Declares a MyBatis-Plus mapper for SaleOrdersModel. It inherits BaseMapper's generic insert,
 * select, update and delete operations for that entity and adds twelve numbered queries,
 * clearMachine01 through clearMachine12.
 */
package com.calnotor.business.mapper.wslf;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;

import java.util.List;
import java.util.Map;

public interface OrderIndexModelMapper extends BaseMapper<SaleOrdersModel> {
    /**
     * Each numbered query takes its named parameters from a single map and returns one map per
     * result row, keyed by column label, so callers read values by name rather than through an
     * entity.
     */
    List<Map<String, Object>> clearMachine01(Map<String, Object> params);

    List<Map<String, Object>> clearMachine02(Map<String, Object> params);

    List<Map<String, Object>> clearMachine03(Map<String, Object> params);

    List<Map<String, Object>> clearMachine04(Map<String, Object> params);

    List<Map<String, Object>> clearMachine05(Map<String, Object> params);

    List<Map<String, Object>> clearMachine06(Map<String, Object> params);

    List<Map<String, Object>> clearMachine07(Map<String, Object> params);

    List<Map<String, Object>> clearMachine08(Map<String, Object> params);

    List<Map<String, Object>> clearMachine09(Map<String, Object> params);

    List<Map<String, Object>> clearMachine10(Map<String, Object> params);

    List<Map<String, Object>> clearMachine11(Map<String, Object> params);

    List<Map<String, Object>> clearMachine12(Map<String, Object> params);
}
