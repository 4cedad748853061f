/*
 * Coupon service contract covering single and list queries, payment, payment cancellation and
 * refund. Every method takes the same session, request and JSON parameter triple and returns an
 * untyped RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface MbCouponSaleBS {

    RespBase couponQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase couponListQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase couponPay(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase couponCancelPay(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase couponRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject);
}
