/*
 * Declares main-log operations. Helpers without a session return a long count, an int from
 * saveEntity, a String list, two BigDecimal totals and a boolean from saveBatch, while the three
 * ResqVo methods and uploadData return RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

import java.math.BigDecimal;

public interface SyjMainLogSaleBS {
    long getMaxPreCount(JSONObject params);
    int saveEntity(JSONObject params);

    String getCashList(JSONObject params);

    /**
     * Totals use BigDecimal, so amounts keep an exact decimal scale.
     */
    BigDecimal getTotalPreje(JSONObject params);

    BigDecimal getTotalPay(JSONObject params);

    RespBase getTemporaryPayLog(ServiceSession session, ResqVo resqVo, JSONObject params);

    RespBase getInsertCashLog(ServiceSession session, ResqVo resqVo, JSONObject params);

    RespBase insertCash(ServiceSession session, ResqVo resqVo, JSONObject params);

    RespBase uploadData(JSONObject params);

    boolean saveBatch(JSONObject params);
}
