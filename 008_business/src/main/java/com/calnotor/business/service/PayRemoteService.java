/*
 * Declares payment create, delete, status update, cancel, rate and version calls returning a raw
 * RespBase. getRateAmt and getVersion take only the session and a JSONObject, with no ResqVo.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface PayRemoteService {

	/**
	 * Payment starts with a capital letter, so call sites must spell it exactly so.
	 */
	RespBase Payment(ServiceSession session, ResqVo resqVo, JSONObject ret);

	RespBase deletePayment(ServiceSession session, ResqVo resqVo, JSONObject ret);
	
	/**
	 * 撤销jpos赠券
	 */
	RespBase deletePayment2(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase updatePaymentStatus(ServiceSession session, ResqVo resqVo, JSONObject ret);

	RespBase cancelPay(ServiceSession session, ResqVo resqVo, JSONObject ret);

	RespBase getRateAmt(ServiceSession session,JSONObject ret);

	RespBase getVersion(ServiceSession session,JSONObject ret);
}
