package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Coupon check, payment, removal and final consumption. couponConsume takes only the body, with no
 * ResqVo.
 */
public interface EraJayaCouponSaleBS {

    /**
     * 查询券
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     */
    RespBase couponCheck(ServiceSession session, ResqVo resqVo, JSONObject saleObjectBody);

    /**
     * 券支付
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     */
    RespBase couponPay(ServiceSession session, ResqVo resqVo, JSONObject saleObjectBody);

    /**
     * 删券
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     */
    RespBase delCouponPay(ServiceSession session, ResqVo resqVo, JSONObject saleObjectBody);

    /**
     * 券核销
     * @param session
     * @param saleObjectBody
     * @return
     */
    RespBase couponConsume(ServiceSession session, JSONObject saleObjectBody);
}
