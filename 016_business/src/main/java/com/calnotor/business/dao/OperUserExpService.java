/*
 * Declares operations on OperUserModel that take fastjson JSONObject parameters: range lookups
 * returning raw maps, and password check and change calls that take a ServiceSession and return a
 * RespBase.
 */
package com.calnotor.business.dao;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.OperUserModel;

import java.util.List;
import java.util.Map;

public interface OperUserExpService extends FunctionBaseService<OperUserModel> {

    boolean getOperRange(ServiceSession session, JSONObject paramJson);

    List<Map> getOperRangeByGH(JSONObject obj);

    List<Map> getOperRangeByGhPwd(JSONObject obj);

    RespBase checkPasswd(ServiceSession session, JSONObject paramObj);

    RespBase changePassword(ServiceSession session, JSONObject obj);

    RespBase changePassword2(ServiceSession session, JSONObject obj);
}
