/*
 * Declares counting, insertion and query of POS work account records; only countPosWork takes a
 * session, and it returns raw maps rather than PosWorkAcountModel.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.PosWorkAcountModel;

import java.util.List;
import java.util.Map;

public interface PosWorkAcountSaleBS {
    List<Map> countPosWork(ServiceSession session,JSONObject params);
    boolean onInsert(JSONObject params);

    List<PosWorkAcountModel> onQuery(JSONObject params);
}
