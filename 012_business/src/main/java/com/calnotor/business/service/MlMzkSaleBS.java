/*
 * Service contract in which only mlVicPay takes a ResqVo; the check, code query and r10MobileQuery
 * calls work from the session and JSON parameters alone.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface MlMzkSaleBS {

    RespBase mlVicPay(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase mlVicCheck(ServiceSession session, JSONObject paramsObject);

    RespBase mlVicCodeQuery(ServiceSession session, JSONObject paramsObject);

    RespBase r10MobileQuery(ServiceSession session, JSONObject paramsObject);
}
