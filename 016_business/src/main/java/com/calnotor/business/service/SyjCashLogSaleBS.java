/*
 * Declares cash-log operations. It mixes session-aware calls that return RespBase with helpers
 * that take only parameters and return raw values: a long count, an int from saveEntity, a boolean
 * update and a String list.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;
import java.util.Map;

public interface SyjCashLogSaleBS {
    List<Map> countCashLog(ServiceSession session, JSONObject params);

    RespBase getInsertCashLog(ServiceSession session, ResqVo resqVo, JSONObject params);

    RespBase getCashDetail(ServiceSession session, ResqVo resqVo, JSONObject params);

    RespBase insertCash(ServiceSession session, ResqVo resqVo, JSONObject params);

    RespBase getTemporaryPayLog(ServiceSession session, ResqVo resqVo, JSONObject params);

    long getMaxPreCount(JSONObject params);

    int saveEntity(JSONObject params);

    boolean updateCashLog(JSONObject params);

    /**
     * Unlike the same-named method in SyjMainLogSaleBS, getCashList here also takes the session.
     */
    String getCashList(ServiceSession session, JSONObject params);

    RespBase insertPreMoney(ServiceSession session, ResqVo resqVo, JSONObject params);
}
