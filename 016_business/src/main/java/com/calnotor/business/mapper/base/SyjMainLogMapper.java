/*
 * Mapper for main log rows that combines counts, totals and history lookups. JSONObject criteria
 * feed the clearing count and the two BigDecimal totals. Header maps feed the maximum-count lookup
 * and the prepaid and payment history variants.
 */
package com.calnotor.business.mapper.base;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.SyjMainLogModel;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public interface SyjMainLogMapper extends BaseMapper<SyjMainLogModel> {
    int getPosClearCount(JSONObject WhereParm);

    long getMaxPreCount(Map<String, Object> header);

    List<Map> getPayTodayHistory(Map<String, Object> header);

    List<Map> getPayTodayHistory2(Map<String, Object> header);

    List<Map> getPayTodayHistory3(Map<String, Object> header);

    List<Map> getPayTodayHistory4(Map<String, Object> header);

    List<Map> getPayTodayHistory5(Map<String, Object> header);

    List<Map> getPayTodayHistory6(Map<String, Object> header);

    int insertSelective(SyjMainLogModel syjMainLogModel);

    List<Map> getPreCashTodayHistory(Map<String, Object> header);

    List<Map> getPreCashTodayHistory2(Map<String, Object> header);

    List<Map> getPreCashTodayHistory3(Map<String, Object> header);

    /**
     * The sum is returned as BigDecimal so money amounts keep their decimal precision.
     */
    BigDecimal getTotalPreje(JSONObject WhereParm);

    BigDecimal getTotalPay(JSONObject WhereParm);

    List<Map> getSyjMainLog(Map<String, Object> header);

    /**
     * Saves a whole list in one mapper call and reports a boolean rather than a count.
     */
    boolean saveList(List<SyjMainLogModel> successList);
}
