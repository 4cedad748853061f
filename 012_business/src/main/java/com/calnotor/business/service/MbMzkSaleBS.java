/*
 * Sale service contract for query, pay, pay status query, cancel and refund. Each method receives
 * the session, the request object and JSON parameters, and answers with RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface MbMzkSaleBS {

    RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase salePayQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject);
}
