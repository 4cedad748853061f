/*
 * Declares parallel coupon and point call sets, each with query, pay, consume and delete
 * operations, plus point exchange, direct deduction and write-off calls.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Only couponPay and pointPay return a typed RespBase<ResqVo>. pointsExchange has no ResqVo
 * parameter, and pointWriteOff has no JSONObject rule parameter.
 */
public interface R10PayRemoteService{

    /**
     * 汇券行赠券校验
     */
	RespBase couponQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);
    /**
     * 汇券行赠券预抵
     */
	RespBase<ResqVo> couponPay(ServiceSession session, ResqVo resqVo, JSONObject rule);
    /**
     * 汇券行赠券抵扣
     */
	RespBase couponConsume(ServiceSession session, ResqVo resqVo, JSONObject rule);
    /**
     * 删除汇券行赠券抵扣
     */
	RespBase delCouponPay(ServiceSession session, ResqVo resqVo, JSONObject rule);
    /**
     * 汇券行积分校验
     */
	RespBase pointQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);
    /**
     * 汇券行积分预抵
     */
	RespBase<ResqVo> pointPay(ServiceSession session, ResqVo resqVo, JSONObject rule);
    /**
	 * 汇券行积分抵扣
	 */
	RespBase pointConsume(ServiceSession session, ResqVo resqVo, JSONObject rule);
    /**
     * 删除汇券行积分抵扣
     */
	RespBase delPointPay(ServiceSession session, ResqVo resqVo, JSONObject rule);
	/**
	 * 积分兑换
	 */
	RespBase pointsExchange(ServiceSession session, JSONObject rule);
	/**
	 * 积分直抵
	 */
	RespBase pointsQueryAndVirtuePay(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * 积分核销确认接口
	 */
	RespBase pointWriteOff(ServiceSession session, ResqVo resqVo);
}
