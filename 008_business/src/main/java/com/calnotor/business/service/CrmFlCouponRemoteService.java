/*
 * Declares a coupon channel's query, pay, cancel, reserve and refund calls, each returning a raw
 * RespBase; executeCzk alone takes only the session and a JSONObject rule, with no ResqVo.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface CrmFlCouponRemoteService {

	RespBase saleQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase salePay(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase cancelPay(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase executeCzk(ServiceSession session, JSONObject rule);

	RespBase saleReserve(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase saleRefund(ServiceSession session, ResqVo resqVo, JSONObject rule);
}
