package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Points pay, removal and final consumption. pointConsume is the settling step and takes no
 * ResqVo.
 */
public interface EraJayaPointSaleBs {

    /**
     * 积分支付
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     */
    RespBase pointPay(ServiceSession session, ResqVo resqVo, JSONObject saleObjectBody);

    /**
     * 积分撤销
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     */
    RespBase delPointPay(ServiceSession session, ResqVo resqVo, JSONObject saleObjectBody);

    /**
     * 积分消費
     * @param session
     * @param saleObjectBody
     * @return
     */
    RespBase pointConsume(ServiceSession session, JSONObject saleObjectBody);
}
