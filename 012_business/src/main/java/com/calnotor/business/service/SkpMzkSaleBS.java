/*
 * Card sale contract with query, pay, cancel, reservation, refund and skpMzkFreeze. Every method
 * except skpMzkFreeze receives JSON parameters; freezing works from the session and request object
 * alone. Every method returns RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface SkpMzkSaleBS {

    RespBase saleQuery(ServiceSession session, ResqVo resqVo, JSONObject paramsObject);

    RespBase salePay(ServiceSession session, ResqVo resqVo, JSONObject paramsObject);

    RespBase cancelPay(ServiceSession session, ResqVo resqVo, JSONObject paramsObject);

    RespBase saleReserve(ServiceSession session, ResqVo resqVo, JSONObject paramsObject);

    RespBase saleRefund(ServiceSession session, ResqVo resqVo, JSONObject paramsObject);

    RespBase skpMzkFreeze(ServiceSession session, ResqVo resqVo);
}
