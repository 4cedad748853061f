/*
 * Mapper for cash log rows that adds a selective insert, two updates and two maximum-count
 * lookups. It also offers three variants each of today's prepaid and payment history, all filtered
 * by a header map.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.SyjCashLogModel;

import java.util.List;
import java.util.Map;

public interface SyjCashLogMapper extends BaseMapper<SyjCashLogModel> {

    int insertSelective(SyjCashLogModel syjCashLogModel);

    /**
     * Takes a parameter map rather than a model, unlike the selective update below, and returns an
     * int.
     */
    int updateByPrimaryKey(Map<String, Object> param);

    long getMaxPreCount(Map<String, Object> header);

    long getMaxPayCount(Map<String, Object> header);

    List<Map> getPreCashTodayHistory(Map<String, Object> header);

    List<Map> getPreCashTodayHistory2(Map<String, Object> header);

    List<Map> getPreCashTodayHistory3(Map<String, Object> header);

    /**
     * Reports a boolean rather than a row count, unlike updateByPrimaryKey.
     */
    boolean updateByPrimaryKeySelective(SyjCashLogModel syjCashLogModel);

    List<Map> getPayTodayHistory(Map<String, Object> header);

    List<Map> getPayTodayHistory2(Map<String, Object> header);

    List<Map> getPayTodayHistory3(Map<String, Object> header);

    List<Map> getCashlog(Map<String, Object> header);
}
