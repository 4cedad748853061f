/*
 * Declares sale pay, refund and verification-code sending calls, each taking the session, a ResqVo
 * request and a JSONObject rule and returning a raw RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface SzyktRemoteService {
	RespBase salePay(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase saleRefund(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase sendVerificationCode(ServiceSession session, ResqVo resqVo, JSONObject rule);
}
