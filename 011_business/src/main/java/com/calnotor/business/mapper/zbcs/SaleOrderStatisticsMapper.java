/*
 * Declares five sales-order report queries. Each takes its filters as a JSONObject and returns
 * rows as column-keyed maps.
 */
package com.calnotor.business.mapper.zbcs;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * @description: 销售订单统计表xml
 **/
public interface SaleOrderStatisticsMapper{

    /**
     * All five methods share this signature, so the returned columns depend on each bound
     * statement.
     */
    List<Map<String, Object>> searchTerminalReport1(JSONObject paramMap);

    List<Map<String, Object>> searchTerminalReport2(JSONObject paramMap);

    List<Map<String, Object>> searchTerminalReport3(JSONObject paramMap);

    List<Map<String, Object>> searchTerminalReport4(JSONObject paramMap);

    List<Map<String, Object>> searchTerminalReport5(JSONObject paramMap);
}
