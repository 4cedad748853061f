/*
 * Remote contract for cash-register records and their clearing, reporting and sync operations.
 * Three methods take a Syjmain model: two answer with a boolean and one returns a matching record.
 * getSyj takes a JSONObject, and the two payment-detail queries take a Map and return rows as
 * maps. The remaining methods take a ServiceSession plus a JSONObject and answer with RespBase.
 * TemporaryPay alone declares a checked Exception, which callers must handle.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syjmain;

import java.util.List;
import java.util.Map;

/**
 * 收银机远程服务(/syjMainRemoteService.do)
 */
public interface SyjMainRemoteService {

    boolean updateByMKTAndSYJH(Syjmain syjMainModel);

    boolean updateSyjmain(Syjmain syjMainModel);

    Syjmain selectOneByMKTAndSYJ(Syjmain syjMainModel);

    /**
     * 按 erpCode、mkt、syjh 取收银机
     */
    Syjmain getSyj(JSONObject param);

    RespBase cgallPosClearByMan(ServiceSession session, JSONObject param);

    RespBase allPosClearBymanIDC(ServiceSession session, JSONObject param);

    RespBase cgposClear(ServiceSession session, JSONObject param);

    RespBase posClearCore(ServiceSession session, JSONObject param);

    RespBase syncLocalDatabase(ServiceSession session, JSONObject param);

    List<Map<String, Object>> getPayindetail01(Map<String, Object> param);

    List<Map<String, Object>> getPayindetail02(Map<String, Object> param);

    RespBase posSaleReport(ServiceSession session, JSONObject param);

    RespBase synchronizDataOnline(ServiceSession session, JSONObject paramsObject);

    RespBase TemporaryPay(ServiceSession session, JSONObject paramsObject) throws Exception;

    RespBase syTemporaryPay(ServiceSession session, JSONObject paramsObject);

    RespBase cgposClearByMan(ServiceSession session, JSONObject param);

    RespBase posClearBymanIDC(ServiceSession session, JSONObject param);

    RespBase posClearReport(ServiceSession session, JSONObject paramsObject);

    RespBase posClearByManReport(ServiceSession session, JSONObject paramsObject);
}
