/*
 * Declares POS work-log operations; savePosOperLog takes a typed model and returns a boxed
 * Boolean, unlike the JSONObject-driven onInsert.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.model.PosOperLogModel;

import java.util.Map;

public interface PosWorkLogSaleBS {
    boolean onInsert(JSONObject params);
    Map<String, Object> queryByUpdateDate(JSONObject params);
    Boolean savePosOperLog(PosOperLogModel posOperLogModel);
}
