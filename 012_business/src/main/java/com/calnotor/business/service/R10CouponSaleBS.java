/*
 * Coupon contract with query, pay, consume and delete-pay operations; only couponPay is typed as
 * RespBase<ResqVo>, and the rest return a raw RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface R10CouponSaleBS {

    RespBase couponQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase<ResqVo> couponPay(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase couponConsume(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase delCouponPay(ServiceSession session, ResqVo vo, JSONObject paramsObject);
}
