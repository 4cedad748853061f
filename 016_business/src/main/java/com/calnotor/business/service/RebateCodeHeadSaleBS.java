/*
 * Declares a search and a detail lookup, both taking the session and JSONObject parameters and
 * returning RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceSession;

public interface RebateCodeHeadSaleBS {
    RespBase search(ServiceSession session, JSONObject params);
    RespBase detail(ServiceSession session, JSONObject params);
}
