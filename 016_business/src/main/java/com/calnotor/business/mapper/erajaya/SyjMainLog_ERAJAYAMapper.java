/*
 * MyBatis-Plus mapper for SyjMainLogModel rows that adds queries for the clear count, the highest
 * pre count, today's payment and pre-cash history in three variants each, and the pre-amount and
 * payment totals. MyBatis binds each method name to a mapped SQL statement of the same id.
 */
package com.calnotor.business.mapper.erajaya;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.SyjMainLogModel;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public interface SyjMainLog_ERAJAYAMapper extends BaseMapper<SyjMainLogModel> {

    public int getPosClearCount(JSONObject paramsObject);

    public long getMaxPreCount(Map<String, Object> param);

    public List<Map> getPayTodayHistory(Map<String, Object> search);

    List<Map> getPayTodayHistory2(Map<String, Object> search);

    List<Map> getPayTodayHistory3(Map<String, Object> search);

    /**
     * Writes one SyjMainLogModel row and returns the affected row count.
     */
    int insertSelective(SyjMainLogModel syjMainLog);

    List<Map> getPreCashTodayHistory(Map<String, Object> search);

    List<Map> getPreCashTodayHistory2(Map<String, Object> search);

    List<Map> getPreCashTodayHistory3(Map<String, Object> search);

    BigDecimal getTotalPreje(JSONObject paramsObject);

    BigDecimal getTotalPay(JSONObject paramsObject);
}
