/*
 * Declares a summary report and a detail report, each taking the session and JSONObject parameters
 * and returning RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceSession;

public interface ThirdReportSaleBS {
    RespBase thirdPointsSummary(ServiceSession session, JSONObject params);
    RespBase thirdPointsDetail(ServiceSession session, JSONObject params);
}
