/*
 * Declares coupon and point calls: query, pay, cancel, refund, reserve, preview, list query and
 * consume, plus an hd-prefixed coupon set. Most take the session, a ResqVo request and a
 * JSONObject, while the consume and rollback calls work from a CacheModel instead. Some return
 * RespBase<ResqVo> and some a raw RespBase, and several declare a checked Exception.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseConsumeIn;
import com.calnotor.business.microBase.ServiceSession;

public interface CouponRemoteService {

	/**
	 * Declares a checked Exception, as several methods here do, so each caller must catch or
	 * rethrow it.
	 */
	RespBase query(ServiceSession session, ResqVo resqVo, JSONObject ret)
			throws Exception;

	RespBase deleteCouponpay(ServiceSession session, ResqVo resqVo, JSONObject ret);

	 /**
	  * Takes a CacheModel and an op string instead of a ResqVo and rule, and its typed result
	  * gives the ResqVo payload without a cast.
	  */
	 RespBase<ResqVo> couponuseConsumeForPay(ServiceSession session, CacheModel mo, String op);

	/**
	 * The int PayLinkID is the only numeric parameter in this interface.
	 */
	RespBase couponConsume(ServiceSession session, CacheModel mo, int PayLinkID, String op);

	 /**
	  * Differs from couponPay only in letter case; Java treats them as two separate methods with
	  * the same parameters, so a call site must match the case exactly.
	  */
	 RespBase<ResqVo> couponpay(ServiceSession session, ResqVo resqVo, JSONObject rule)
			throws Exception;

	RespBase couponAndPointsConsume(ServiceSession session, CacheModel mo, CouponuseConsumeIn couponuseConsumeIn, String op);

	 RespBase<ResqVo> pointPay(ServiceSession session, ResqVo resqVo, JSONObject ret) throws Exception;

	 RespBase<ResqVo> availablePoint(ServiceSession session, ResqVo resqVo, JSONObject ret)
			throws Exception;

	 RespBase<ResqVo> deletePointPay(ServiceSession session, ResqVo resqVo, JSONObject ret)
			throws Exception;

	 RespBase<ResqVo> couponQueryAndPay(ServiceSession session, ResqVo resqVo, JSONObject ret) throws Exception;

	 RespBase pointsPayment(ServiceSession session, ResqVo resqVo, JSONObject rule) throws Exception;

	RespBase integralRepeal(ServiceSession session, ResqVo resqVo, JSONObject rule) throws Exception;

	RespBase couponQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase couponPay(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase couponCancelPay(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * Takes only the session and rule, with no ResqVo.
	 */
	RespBase executeCzk(ServiceSession session, JSONObject rule);

	RespBase saleReserve(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase couponRefund(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase mohoCouponPreview(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * consumeOrderCoupon and rollbackConsumeOrderCoupon take the same arguments, so a rollback can
	 * be passed the same CacheModel as the consume it undoes.
	 */
	RespBase consumeOrderCoupon(ServiceSession session, CacheModel mo);

	RespBase rollbackConsumeOrderCoupon(ServiceSession session, CacheModel mo);

	RespBase custCouponListQuery(ServiceSession session, JSONObject rule);

	RespBase hdCouponPay(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase hdCouponQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase hdCouponRefund(ServiceSession session, ResqVo resqVo, JSONObject rule);

	RespBase hdCouponCancel(ServiceSession session, ResqVo resqVo, JSONObject rule);
}
