/*
 * Report searches for terminal, integral, group and electronic reports; each takes the session and
 * the JSON query parameters and answers with a RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceSession;

/**
 * 订单统计报表服务
 */
public interface OrderStatisticsService {

    RespBase searchTerminalReport(ServiceSession session, JSONObject paramsObject);

    RespBase searchIntegralReport(ServiceSession session, JSONObject paramsObject);

    RespBase searchGroupReport(ServiceSession session, JSONObject paramsObject);

    RespBase searchElectronicReport(ServiceSession session, JSONObject paramsObject);
}
