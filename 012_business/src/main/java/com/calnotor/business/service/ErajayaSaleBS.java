/*
 * Declares two sale calls that each take the session and a JSON request body; only getOtp also
 * takes the ResqVo.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface ErajayaSaleBS {

    public RespBase getOtp(ServiceSession session, ResqVo resqVo,JSONObject saleObjectBody);
    public RespBase getToken(ServiceSession session, JSONObject saleObjectBody);
}
