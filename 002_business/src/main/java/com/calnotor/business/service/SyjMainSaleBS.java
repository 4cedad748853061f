/*
 * Declares operations on Syjmain records and on report, clear, temporary-pay and sync requests.
 * Three methods work on a Syjmain alone and return a boolean or a Syjmain. The two getPayindetail
 * methods take and return plain maps without a session. Every other method takes the session plus
 * a JSONObject request and returns a RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syjmain;

import java.util.List;
import java.util.Map;

public interface SyjMainSaleBS {


    boolean updateByMKTAndSYJH(Syjmain syjmain);

    boolean updateSyjmain(Syjmain syjmain);

    Syjmain selectOneByMKTAndSYJ(Syjmain syjmain);

    RespBase posClearReport(ServiceSession ss, JSONObject datas);

    RespBase posClearByManReport(ServiceSession ss, JSONObject datas);

    RespBase cgallPosClearByMan(ServiceSession ss, JSONObject datas);

    RespBase allPosClearBymanIDC(ServiceSession ss, JSONObject datas);

    RespBase cgposClearByMan(ServiceSession ss, JSONObject datas);

    RespBase posClearBymanIDC(ServiceSession ss, JSONObject datas);

    RespBase cgposClear(ServiceSession ss, JSONObject datas);

    /**
     * This is the only method here that declares a checked exception, so callers must handle or
     * rethrow Exception.
     */
    RespBase TemporaryPay(ServiceSession ss, JSONObject datas) throws Exception;

    RespBase syTemporaryPay(ServiceSession ss, JSONObject datas);

    RespBase synchronizDataOnline(ServiceSession ss, JSONObject datas);


    RespBase posClearCore(ServiceSession ss, JSONObject datas);

    RespBase syncLocalDatabase(ServiceSession ss, JSONObject json);

    List<Map<String, Object>> getPayindetail01(Map<String, Object> maintrace);

    List<Map<String, Object>> getPayindetail02(Map<String, Object> maintrace);

    RespBase posSaleReport(ServiceSession ss, JSONObject datas);

}
