/*
 * Service contract for gift card payment, cancellation and return. Each call takes the session,
 * the request object and JSON parameters, and returns a RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface GiftCardSaleBS {

    RespBase giftCardPay(ServiceSession session, ResqVo vo, JSONObject jsonObject);

    RespBase giftCardCancelPay(ServiceSession session, ResqVo vo, JSONObject jsonObject);

    RespBase giftCardReturnPay(ServiceSession session, ResqVo vo, JSONObject jsonObject);
}
