package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceSession;

/**
 * 第三方积分报表
 */
public interface ThirdReportRemoteService {

    // 获取第三方积分汇总
    RespBase thirdPointsSummary(ServiceSession session, JSONObject paramsObject);

    // 获取第三方积分明细
    RespBase thirdPointsDetail(ServiceSession session, JSONObject paramsObject);
}
