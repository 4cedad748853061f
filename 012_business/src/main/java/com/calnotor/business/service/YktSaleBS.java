/*
 * Card system sale contract with pay, refund, outPay and saleRefund, a card query, the vic check,
 * recharge, cancel and status calls, and cardWriteOff. Every method returns RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface YktSaleBS {

    RespBase salePay(ServiceSession session,ResqVo vo, JSONObject paramsObject);

    RespBase refund(ServiceSession session,ResqVo vo, JSONObject paramsObject);

    RespBase outPay(ServiceSession session, JSONObject paramsObject);

    RespBase saleRefund(ServiceSession session,ResqVo vo, JSONObject paramsObject);

    RespBase queryCard(ServiceSession session,ResqVo vo, JSONObject paramsObject);

    RespBase vicCheck(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase sendVicRecharge(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase sendVicCancel(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    /**
     * cardWriteOff takes only the session and the request, with no JSON, while outPay takes no
     * request object.
     */
    RespBase cardWriteOff(ServiceSession session, ResqVo vo);

    RespBase checkVicStatus(ServiceSession session, ResqVo vo, JSONObject paramsObject);
}
