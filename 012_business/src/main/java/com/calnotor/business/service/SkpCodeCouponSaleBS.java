/*
 * Declares the coupon-code sale operations that SkpCodeCouponRemoteServiceImpl forwards to one for
 * one; each receives the caller's ServiceSession and the POS request ResqVo, usually with a JSON
 * parameter object, and reports its outcome as a RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface SkpCodeCouponSaleBS
{
    RespBase saleQuery(ServiceSession session, ResqVo pos, JSONObject parameters);

    RespBase salePay(ServiceSession session, ResqVo pos, JSONObject parameters);

    RespBase cancelPay(ServiceSession session, ResqVo pos, JSONObject parameters);

    RespBase saleReserve(ServiceSession session, ResqVo pos, JSONObject parameters);

    RespBase saleRefund(ServiceSession session, ResqVo pos, JSONObject parameters);

    /**
     * Freeze gets no JSON parameters, so its input comes only from the session and the ResqVo.
     */
    RespBase skpCouponFreeze(ServiceSession session, ResqVo pos);

    /**
     * 撤销
     */
    RespBase saleRepealPay(ServiceSession session, ResqVo pos, JSONObject parameters);

    RespBase getCouponTopay(ServiceSession session, ResqVo pos, JSONObject parameters);
}
