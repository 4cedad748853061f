/*
 * Declares point payment, cancel, refund, repeal, pay, available-point, deletion and point refund
 * calls, each taking the session, a ResqVo request and a JSONObject.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface PointsRemoteService {

	 RespBase pointsPayment(ServiceSession session, ResqVo resqVo,JSONObject ret);

	 RespBase pointsPaymentCancel(ServiceSession session, ResqVo resqVo,JSONObject ret);

	 RespBase pointsPaymentRefund(ServiceSession session, ResqVo resqVo,JSONObject ret);

	 RespBase integralRepeal(ServiceSession session, ResqVo resqVo,JSONObject ret);

	 /**
	  * This and the three methods after it return RespBase<ResqVo>, while the four above return a
	  * raw RespBase. Unlike the same-named methods in CouponRemoteService, none here declares a
	  * checked exception.
	  */
	 RespBase<ResqVo> pointPay(ServiceSession session, ResqVo resqVo, JSONObject ret);

	 RespBase<ResqVo> availablePoint(ServiceSession session, ResqVo resqVo, JSONObject ret);

	 RespBase<ResqVo> deletePointPay(ServiceSession session, ResqVo resqVo, JSONObject ret);
	
	 RespBase<ResqVo> pointRefund(ServiceSession session, ResqVo resqVo, JSONObject ret); 
}
