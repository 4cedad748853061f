/*
 * Sale contract for pay, refund, query, cancle and returnCoupon. Each method takes the session,
 * the request object and a JSON object, and returns RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface ZexSaleBS {

    RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase query(ServiceSession session, ResqVo vo, JSONObject jsonObject);

    RespBase cancle(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase returnCoupon(ServiceSession session, ResqVo vo, JSONObject jsonObject);
}
