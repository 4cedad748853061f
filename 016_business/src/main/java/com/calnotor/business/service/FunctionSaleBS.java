/*
 * Declares the sale-side POS operations. Most methods take a ServiceSession plus a fastjson
 * JSONObject of parameters, some also take a ResqVo, and they return an untyped RespBase. A few
 * differ: getClearTime returns a String from a date, an org code and a POS code with no session,
 * getSaleorg returns a raw List from the parameters alone, and uploadEj also receives a File.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.vo.FindOperUserInVo;

import java.io.File;
import java.util.List;

public interface FunctionSaleBS {
    /**
     * getOperUser and ghAuthorization are the only methods that take a FindOperUserInVo instead of
     * a JSONObject.
     */
    RespBase getOperUser(ServiceSession session, FindOperUserInVo findOperUserInVo);

    RespBase posWorkLog(ServiceSession session, JSONObject params);

    RespBase update(ServiceSession session, ResqVo resqVo, JSONObject params);

    RespBase doUpdate(ServiceSession session, ResqVo resqVo, JSONObject params);

    RespBase syjLoginOut(ServiceSession session, ResqVo resqVo, JSONObject params);

    String getClearTime(String date, String orgCode, String posCode);

    RespBase syjClose(ServiceSession session, ResqVo resqVo, JSONObject params);

    RespBase changePassword(ServiceSession session, JSONObject params);

    RespBase posUnlock(ServiceSession session, ResqVo resqVo, JSONObject params);

    RespBase getClearInfo(ServiceSession session, JSONObject params);

    RespBase sendGDLog(ServiceSession session, ResqVo resqVo, JSONObject params);

    /**
     * These three share their names with the FunctionCentreService methods, but they take a ResqVo
     * and a JSONObject rather than a RestTemplate and a String.
     */
    RespBase getWholesalerDataInfo(ServiceSession session, ResqVo resqVo, JSONObject params);

    RespBase accountQuery(ServiceSession session, ResqVo resqVo, JSONObject params);

    RespBase maotaiQuery(ServiceSession session, ResqVo resqVo, JSONObject params);

    RespBase tuanGoCheck(ServiceSession session, ResqVo resqVo, JSONObject params);

    RespBase wlCodeQuery(ServiceSession session, JSONObject params);

    RespBase uploadInventory(ServiceSession session, JSONObject params);

    RespBase checkInventory(ServiceSession session, JSONObject params);

    RespBase searchLeafCodeByOrgCodeInMemory(ServiceSession session, JSONObject params);

    RespBase searchCategoryCodeInMemory(ServiceSession session, JSONObject params);

    RespBase getDataByCode(ServiceSession session, JSONObject params);

    RespBase chooseLogistic(ServiceSession session, ResqVo resqVo, JSONObject params);

    RespBase updateRealBillDate(ServiceSession session, ResqVo resqVo, JSONObject params);

    List getSaleorg(JSONObject params);

    RespBase searchCabinetGroupSaleReport(ServiceSession session, ResqVo resqVo, JSONObject params);

    /**
     * uploadEj is the only method given a File; uploadLocalEj shares its name stem but receives
     * only the session and parameters.
     */
    RespBase uploadEj(ServiceSession session, JSONObject params, File file);

    RespBase uploadLocalEj(ServiceSession session, JSONObject params);

    RespBase ghAuthorization(ServiceSession session, FindOperUserInVo findOperUserInVo);

    RespBase getOrgAddress(ServiceSession session, JSONObject params);
}
