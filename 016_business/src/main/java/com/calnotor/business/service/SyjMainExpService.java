/*
 * Declares two time lookups returning String, five updates and sign-outs returning
 * ServiceResponse, and close and unlock returning RespBase. Callers must handle a checked
 * Exception from getOutLineTime and from the three update methods, but not from the sign-outs.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

public interface SyjMainExpService {

    /**
     * Takes its inputs as separate strings rather than a JSONObject, while getOutLineTime takes
     * none at all.
     */
    String getClearTime(ServiceSession session,String hissale,String branch,String poscode);

    String getOutLineTime() throws Exception;

    /**
     * 班次修改
     */
    ServiceResponse doUpdates(ServiceSession session ,JSONObject params) throws Exception;

    /**
     * 业务设置
     */
    ServiceResponse update(ServiceSession session ,JSONObject params) throws Exception;

    /**
     * 基本设置
     */
    ServiceResponse doUpdate(ServiceSession session ,JSONObject params) throws Exception;
    /**
     * 普通收银员签退
     */
    ServiceResponse syyLoginOut(ServiceSession session ,JSONObject params);
    /**
     * 收银员签退
     */
    ServiceResponse smyLoginOut(ServiceSession session ,JSONObject params);

    /**
     * 关前台
     */
    RespBase syjClose(ServiceSession session , JSONObject params);

    RespBase posUnlock(ServiceSession session , JSONObject params);

}
