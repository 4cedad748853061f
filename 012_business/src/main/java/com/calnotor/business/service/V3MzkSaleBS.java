/*
 * Card sale contract in which query, pay, cancel, reservation and refund take the session, the
 * request and JSON, while executeCzk and queryStatus take only the session and JSON. Every method
 * returns RespBase, and the concrete payload is left to implementations.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface V3MzkSaleBS {

    RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject jsonObject);

    RespBase salePay(ServiceSession session, ResqVo vo, JSONObject jsonObject);

    RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject jsonObject);

    RespBase executeCzk(ServiceSession session, JSONObject jsonObject);

    RespBase saleReserve(ServiceSession session, ResqVo vo, JSONObject jsonObject);

    RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject jsonObject);

    RespBase queryStatus(ServiceSession session, JSONObject jsonObject);
}
