/*
 * Contract for a VIP login that takes the service session, the request value object and the raw
 * JSON body, and returns a RespBase result.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface R10VipSaleBS {
    RespBase login(ServiceSession paramServiceSession, ResqVo vo, JSONObject json);
}
