/*
 * Declares card sale query, pay, cancel, refund and balance query calls, plus coupon query, list
 * query, pay, cancel and refund calls. Every one takes the session, a ResqVo request and a
 * JSONObject rule and returns a raw RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface MbRemoteService {

	RespBase saleQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase salePay(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * cancelPay and saleRefund take the same arguments; only the chosen name separates a cancel
	 * from a refund.
	 */
	RespBase cancelPay(ServiceSession session, ResqVo resqVo, JSONObject rule);
	RespBase saleRefund(ServiceSession session, ResqVo resqVo, JSONObject rule);
	/*
			储值卡余额查询
			 */
	RespBase salePayQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);
	/*
	会员优惠券查询
			 */
	RespBase couponQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase couponCancelPay(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase couponRefund(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * couponListQuery and couponQuery share a signature, so only the name selects which is called.
	 */
	RespBase couponListQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase couponPay(ServiceSession session, ResqVo resqVo, JSONObject rule);
}
