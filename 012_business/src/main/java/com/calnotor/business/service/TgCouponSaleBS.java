/*
 * Coupon sale contract offering query, pay, cancel and payQuery; all four take the session, the
 * request object and a JSON object, and return RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface TgCouponSaleBS {

    RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject jsonObject);

    RespBase salePay(ServiceSession session, ResqVo vo, JSONObject jsonObject);

    RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject jsonObject);

    RespBase payQuery(ServiceSession session, ResqVo vo, JSONObject jsonObject);
}
