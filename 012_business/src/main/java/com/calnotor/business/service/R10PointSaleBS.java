/*
 * Points contract covering write-off, pay, delete pay, query, consume, a combined points query and
 * virtual pay, and points exchange. pointWriteOff takes no JSON, while pointConsume and
 * pointsExchange take no ResqVo. Only pointQuery returns RespBase<ResqVo>.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface R10PointSaleBS {

    RespBase pointWriteOff(ServiceSession session, ResqVo vo);

    RespBase pointPay(ServiceSession session, ResqVo vo, JSONObject pointPayJson);

    RespBase delPointPay(ServiceSession session, ResqVo vo, JSONObject requestJson);

    RespBase<ResqVo> pointQuery(ServiceSession session, ResqVo vo, JSONObject requestJson);

    RespBase pointConsume(ServiceSession session, JSONObject requestJsonObject);

    RespBase pointsQueryAndVirtuePay(ServiceSession session, ResqVo vo, JSONObject requestJson);

    RespBase pointsExchange(ServiceSession session, JSONObject requestJson);
}
