/*
 * Declares the stored-value card sale operations: card lookup by magnetic track, consume, single
 * and batch consume cancel, return lookup and return, payment repeal, sale info, gift lookup and
 * activation. Every method takes the ServiceSession and returns a RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Most methods get both the parsed ResqVo and its raw JSONObject. getCardInfoByMagTrack gets only
 * the JSON, and the last three get only the ResqVo.
 */
public interface ALiMzkSaleBS {

	//获取储值卡
	public RespBase queryConsumerCard(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

	//获取卡信息
	public RespBase getCardInfoByMagTrack(ServiceSession session, JSONObject reqVoJson);

	//消费接口
	public RespBase cardConsume(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

	//消费撤销
	public RespBase cardConsumeCancel(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

	//批量消费撤销
	public RespBase batchCardConsumeCancel(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

	//查询要退货的卡号
	public RespBase getRetreatCardByMagTrack(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

	//卡退货
	public RespBase cardRetreat(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

	//销售支付撤销
	public RespBase saleRepealPay(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

	//获取阿里储值卡销售信息
	public RespBase getAliMzkSaleInfo(ServiceSession session, ResqVo vo);

	//获取礼品
	public RespBase getAliGift(ServiceSession session, ResqVo vo);

	//支付宝激活卡
	public RespBase aliActive(ServiceSession session, ResqVo vo);

}
