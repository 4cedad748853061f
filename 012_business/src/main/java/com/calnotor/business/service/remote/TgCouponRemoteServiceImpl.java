/*
 * Serves TgCouponRemoteService by passing query, pay, cancel and pay-query calls straight to
 * TgCouponSaleBS. Each call sets the log flag from paramsObject first and clears the thread
 * context in finally, so the reset happens even when the delegate throws. The RespBase comes back
 * unchanged.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.TgCouponRemoteService;
import com.calnotor.business.service.TgCouponSaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiTgCouponRemoteService.do",interf = TgCouponRemoteService.class)
@Service
public class TgCouponRemoteServiceImpl implements TgCouponRemoteService {

	/**
	 * required = false lets the application context start without a TgCouponSaleBS bean; in that
	 * case this field stays null.
	 */
	@Autowired(required = false)
    TgCouponSaleBS tgCouponSaleBS;
	
	@Autowired
    private ThreadContextUtils threadContextUtils;
	
	@Override
	public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			paramsObject.getString("flowNo");
			return tgCouponSaleBS.saleQuery(session, vo, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			// setLogFlag receives paramsObject itself, not vo, so whatever it reads comes from the
			// JSON parameters of the request.
			threadContextUtils.setLogFlag(paramsObject);
			return tgCouponSaleBS.salePay(session, vo, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return tgCouponSaleBS.cancelPay(session, vo, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase payQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return tgCouponSaleBS.payQuery(session, vo, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

}
