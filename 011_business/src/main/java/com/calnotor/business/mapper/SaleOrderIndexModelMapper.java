/*
 * Declares twelve clearMachine queries, numbered 01 to 12. Each takes a fastjson JSONObject and
 * returns rows as column-to-value maps. This mapper does not extend BaseMapper, so it has no
 * generic CRUD methods.
 */
package com.calnotor.business.mapper;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 订单索引记录mapper
 */
@Service
public interface SaleOrderIndexModelMapper {
    //清分统计
    List<Map<String, Object>> clearMachine01(JSONObject jsonObject);
    /**
     * This query and the ten after it share clearMachine01's signature. Callers therefore choose
     * between them only by name, and each one reads its own keys from the same kind of JSONObject.
     */
    List<Map<String, Object>> clearMachine02(JSONObject jsonObject);
    List<Map<String, Object>> clearMachine03(JSONObject jsonObject);
    List<Map<String, Object>> clearMachine04(JSONObject jsonObject);
    List<Map<String, Object>> clearMachine05(JSONObject jsonObject);
    List<Map<String, Object>> clearMachine06(JSONObject jsonObject);
    List<Map<String, Object>> clearMachine07(JSONObject jsonObject);
    List<Map<String, Object>> clearMachine08(JSONObject jsonObject);
    List<Map<String, Object>> clearMachine09(JSONObject jsonObject);
    List<Map<String, Object>> clearMachine10(JSONObject jsonObject);
    List<Map<String, Object>> clearMachine11(JSONObject jsonObject);
    List<Map<String, Object>> clearMachine12(JSONObject jsonObject);
}
