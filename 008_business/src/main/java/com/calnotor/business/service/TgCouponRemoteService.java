/*
 * Declares group-buy coupon check, consume, cancel and query calls. All four share the session,
 * ResqVo request and JSONObject rule parameters and return a raw RespBase, so only the method name
 * picks the step.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface TgCouponRemoteService{
    /**
     * 团购优惠券校验
     */
    RespBase saleQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);

    /**
     * 团购优惠券消费
     */
    RespBase salePay(ServiceSession session, ResqVo resqVo, JSONObject rule);

    /**
     * 团购优惠券撤销
     */
    RespBase cancelPay(ServiceSession session, ResqVo resqVo, JSONObject rule);

    /**
     * 团购优惠券查询
     */
    RespBase payQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);
}
