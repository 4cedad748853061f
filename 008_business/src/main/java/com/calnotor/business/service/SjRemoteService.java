/*
 * Declares sale query, pay, cancel and recovery calls, each taking the session, a ResqVo request
 * and a JSONObject rule and returning a raw RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface SjRemoteService {

	RespBase saleQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase salePay(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase cancelPay(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase saleRecovery(ServiceSession session, ResqVo resqVo, JSONObject rule);
}
