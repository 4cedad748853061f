/*
 * Contract for card payment, refund, card lookup, status check, recharge and cancellation calls;
 * each method takes the caller's ServiceSession plus, in most cases, a ResqVo and a fastjson
 * JSONObject payload, and reports its outcome as a RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

/**
 * 校园卡对接平台服务
 */
public interface YktRemoteService {

	public RespBase salePay(ServiceSession session, ResqVo respVo, JSONObject data);

	/**
	 * 销售退款
	 *
	 * @return
	 */
	public RespBase saleRefund(ServiceSession session, ResqVo respVo, JSONObject data);

	/**
	 * 查询卡信息
	 *
	 * @param session
	 * @param respVo
	 * @param data
	 * @return
	 */
	public RespBase queryCard(ServiceSession session, ResqVo respVo, JSONObject data);

	/**
	 * 卡状态验证
	 *
	 * @param session
	 * @param respVo
	 * @param data
	 * @return
	 */
	public RespBase vicCheck(ServiceSession session, ResqVo respVo, JSONObject data);

	public RespBase sendVicRecharge(ServiceSession session, ResqVo respVo,JSONObject data);
	public RespBase sendVicCancel(ServiceSession session, ResqVo respVo,JSONObject data);
	/**
	 * Takes no JSONObject, so any input must come from the session and the ResqVo.
	 */
	public RespBase cardWriteOff(ServiceSession session, ResqVo respVo);
	public RespBase checkVicStatus(ServiceSession session, ResqVo respVo,JSONObject data);

	public RespBase refund(ServiceSession session, ResqVo respVo, JSONObject data);

	/**
	 * Takes no ResqVo; its only inputs are the session and the JSON payload.
	 */
	public RespBase outPay(ServiceSession session, JSONObject data);
}
