/*
 * Declares five report queries. Each takes a fastjson JSONObject of parameters and returns rows as
 * column-to-value maps. This mapper does not extend BaseMapper, so it has no generic CRUD methods.
 */
package com.calnotor.business.mapper;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public interface OrderStatisticsMapper {

    /**
     * The whole JSONObject is the parameter object, so its keys must match the names the statement
     * reads.
     */
    List<Map<String, Object>> searchTerminalReport1(JSONObject params);

    List<Map<String, Object>> searchTerminalReport2(JSONObject params);

    List<Map<String, Object>> searchTerminalReport3(JSONObject params);

    List<Map<String, Object>> searchTerminalReport4(JSONObject params);

    List<Map<String, Object>> searchTerminalReport5(JSONObject params);
}
