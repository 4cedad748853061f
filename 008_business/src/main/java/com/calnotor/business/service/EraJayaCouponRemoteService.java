/*
 * Declares coupon check, pay, pay deletion and consume calls returning a raw RespBase;
 * couponConsume alone takes just the session and a JSONObject rule, with no ResqVo request.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface EraJayaCouponRemoteService {

    /**
     * 普通赠券校验
     */
	RespBase couponCheck(ServiceSession session, ResqVo resqVo, JSONObject rule);
    /**
     * 普通赠券抵扣
     */
	RespBase couponPay(ServiceSession session, ResqVo resqVo, JSONObject rule);
    /**
     * 删除赠券抵扣
     */
	RespBase delCouponPay(ServiceSession session, ResqVo resqVo, JSONObject rule);
    /**
	 * 赠券消费
	 */
	RespBase couponConsume(ServiceSession session, JSONObject rule);
}
