package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

/**
 * 积分提现
 *
 */
public interface V3PointRemoteService {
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
	public RespBase saleRefund(ServiceSession session, ResqVo respVo,JSONObject data);
	
}
