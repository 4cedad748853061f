/*
 * Declares twelve home-page indicator queries that share one shape: request parameters come in as
 * a JSONObject and each result row comes back as a column-name-to-value map. None of them carries
 * SQL here.
 */
package com.calnotor.business.mapper.zbcs;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * @desc 首页指标查询
 **/
public interface SaleOrderIndexModelMapper {

    /**
     * Callers read values by column key, and an empty list means no rows matched.
     */
    List<Map<String, Object>> clearMachine01(JSONObject paramJson);

    List<Map<String, Object>> clearMachine02(JSONObject paramJson);

    List<Map<String, Object>> clearMachine03(JSONObject paramJson);

    List<Map<String, Object>> clearMachine04(JSONObject paramJson);

    List<Map<String, Object>> clearMachine05(JSONObject paramJson);

    List<Map<String, Object>> clearMachine06(JSONObject paramJson);


    List<Map<String, Object>> clearMachine07(JSONObject paramJson);

    List<Map<String, Object>> clearMachine08(JSONObject paramJson);

    List<Map<String, Object>> clearMachine09(JSONObject paramJson);

    List<Map<String, Object>> clearMachine10(JSONObject paramJson);

    List<Map<String, Object>> clearMachine11(JSONObject paramJson);


    List<Map<String, Object>> clearMachine12(JSONObject paramJson);
}
