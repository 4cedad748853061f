/*
 * Card sale service contract with the widest set of operations in this group. It covers query,
 * pay, cancel, reserve and refund, status checks, activation and deactivation. It also has a
 * separate unified consume path with its own reverse and refund. Every method returns RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface MzkSaleBS {

    RespBase saleQuery(ServiceSession session, ResqVo resqVo, JSONObject jsonObject);

    RespBase salePay(ServiceSession session, ResqVo resqVo, JSONObject jsonObject);

    RespBase cancelPay(ServiceSession session, ResqVo resqVo, JSONObject jsonObject);

    RespBase executeCzk(ServiceSession session, JSONObject jsonObject);

    RespBase saleReserve(ServiceSession session, ResqVo resqVo, JSONObject jsonObject);

    RespBase saleRefund(ServiceSession session, ResqVo resqVo, JSONObject jsonObject);

    RespBase queryStatus(ServiceSession session, JSONObject jsonObject);

    RespBase cardActivation(ServiceSession session, JSONObject body);

    RespBase unActivation(ServiceSession session, JSONObject body);

    /**
     * The unifyConsume family (consume, reverse and refund) takes a ResqVo, while activation,
     * deactivation, status and card info queries need only the session and JSON body.
     */
    RespBase unifyConsume(ServiceSession session, ResqVo buildReqVo, JSONObject body);

    RespBase queryCardInfo(ServiceSession session, JSONObject body);

    RespBase reverseUnifyConsume(ServiceSession session, ResqVo buildReqVo, JSONObject body);

    RespBase refundUnifyConsume(ServiceSession session, ResqVo buildReqVo, JSONObject body);
}
