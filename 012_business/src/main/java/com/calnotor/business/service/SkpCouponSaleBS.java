/*
 * Declares the coupon sale operations behind SkpCouponRemoteServiceImpl: the same query, pay,
 * cancel, reserve, refund, freeze, repeal and coupon-to-pay set as the coupon-code interface, plus
 * three lookup queries at the end. Each takes a ServiceSession, a ResqVo and, except freeze, a
 * JSON parameter object, and answers with a RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface SkpCouponSaleBS
{
    RespBase saleQuery(ServiceSession session, ResqVo pos, JSONObject parameters);

    RespBase salePay(ServiceSession session, ResqVo pos, JSONObject parameters);

    RespBase cancelPay(ServiceSession session, ResqVo pos, JSONObject parameters);

    RespBase saleReserve(ServiceSession session, ResqVo pos, JSONObject parameters);

    RespBase saleRefund(ServiceSession session, ResqVo pos, JSONObject parameters);

    /**
     * Freeze is the only operation here that takes no JSON parameters.
     */
    RespBase skpCouponFreeze(ServiceSession session, ResqVo pos);

    /**
     * 撤销
     */
    RespBase saleRepealPay(ServiceSession session, ResqVo pos, JSONObject parameters);

    RespBase getCouponTopay(ServiceSession session, ResqVo pos, JSONObject parameters);

    /**
     * 查询店代券
     */
    RespBase selectDzqList(ServiceSession session, ResqVo pos, JSONObject parameters);

    RespBase selectBmqList(ServiceSession session, ResqVo pos, JSONObject parameters);

    RespBase returnCouponQuery(ServiceSession session, ResqVo pos, JSONObject parameters);
}
