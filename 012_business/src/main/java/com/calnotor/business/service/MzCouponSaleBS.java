/*
 * Coupon service contract for query, pay, cancel, reservation and refund, plus executeCzk; every
 * method except executeCzk takes a ResqVo alongside the session and JSON data.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface MzCouponSaleBS {

    RespBase couponQuery(ServiceSession session, ResqVo resqVo, JSONObject data);

    RespBase couponPay(ServiceSession session, ResqVo vo, JSONObject data);

    RespBase couponCancelPay(ServiceSession session, ResqVo vo, JSONObject data);

    RespBase executeCzk(ServiceSession session, JSONObject data);

    RespBase saleReserve(ServiceSession session, ResqVo resqVo, JSONObject data);

    RespBase couponRefund(ServiceSession session, ResqVo vo, JSONObject data);
}
