/*
 * Declares stored-value card deposit, query, reserve, pay, refund cancel and quick refund calls.
 * All take the session, a ResqVo request and a JSONObject rule and return a raw RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Every method carries the skpDeposit prefix except deposit and saleQuery, so a search by that
 * prefix misses those two.
 */
public interface SkpKdRemoteService  {
	/**
	 * 存款数卡
	 * 
	 */
    RespBase deposit(ServiceSession session, ResqVo resqVo, JSONObject rule);
    
    /**
	 * 储值卡退款撤销
	 */
    RespBase skpDepositCancelPay(ServiceSession session, ResqVo resqVo, JSONObject rule);
    
    /**
	 * 储值卡快速退款
	 */
    RespBase skpDepositSaleRepealPay(ServiceSession session, ResqVo resqVo, JSONObject rule);

    /**
	 * 储值卡预抵
	 */
    RespBase skpDepositSaleReserve(ServiceSession session, ResqVo resqVo, JSONObject rule);
    
    /**
	 * 储值卡消费
	 */
    RespBase skpDepositSalePay(ServiceSession session, ResqVo resqVo, JSONObject rule);
    
    /**
	 * 查询储值卡
	 */
    RespBase saleQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);
    
}
