package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Remote card-payment operations; each call takes the request payload as a fastjson object and
 * reports its outcome in a RespBase rather than a return value of its own type. executeCzk and
 * queryStatus take no ResqVo, so they carry only session and payload.
 */
public interface V3MzkRemoteService {

	/**
	 * 查询时发生
	 * 
	 * @param session
	 * @param respVo
	 * @param data
	 * @return
	 */
	public RespBase saleQuery(ServiceSession session, ResqVo respVo, JSONObject data);
	
	/**
	 * 销售结算     按照商品+折扣全量上送
	 * 
	 * @param session
	 * @param respVo
	 * @param data
	 * @return
	 */
	public RespBase salePay(ServiceSession session, ResqVo respVo, JSONObject data);
	
	/**
	 * 撤销/验证
	 * @return
	 */
	public RespBase cancelPay(ServiceSession session, ResqVo respVo, JSONObject data);
	
	/**
	 * 执行充值、用券
	 * @return
	 */
	public RespBase executeCzk(ServiceSession session, JSONObject data);
	
	/**
	 * 销售预约
	 * @return
	 */
	public RespBase saleReserve(ServiceSession session, ResqVo respVo, JSONObject data);
	
	/**
	 * 销售退款
	 *
	 * @return
	 */
	public RespBase saleRefund(ServiceSession session, ResqVo respVo, JSONObject data);
	
	/**
	 * 状态查询
	 * @return
	 */
	public RespBase queryStatus(ServiceSession session, JSONObject data);
}
