/*
 * Declares gift card pay, cancel and return calls that share one signature, the session, a ResqVo
 * request and a JSONObject rule.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface GiftCardRemoteService{

    /**
     * 储值卡抵扣
     */
	RespBase giftCardPay(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * Cancel and return take identical arguments, so only the method name tells them apart at a
	 * call site.
	 */
	RespBase giftCardCancelPay(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase giftCardReturnPay(ServiceSession session, ResqVo resqVo, JSONObject rule);
}
