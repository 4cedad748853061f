/*
 * Routes six operations from the V3PointRemoteService interface to V3PointSaleBS without changing
 * arguments or results. Each method brackets the call with threadContextUtils.setLogFlag on the
 * JSON parameters and clear() in finally, so the context is reset after a normal return and after
 * an exception. executeCzk is the only one without a ResqVo; it passes just the session and the
 * JSON object.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.V3PointRemoteService;
import com.calnotor.business.service.V3PointSaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Hessian endpoint for V3PointSaleBS.
 */
@HessianService(value = "/apiV3PointRemoteService.do",interf = V3PointRemoteService.class)
@Service
public class V3PointRemoteServiceImpl implements V3PointRemoteService {

	@Autowired
	V3PointSaleBS pointSaleBS;
	
	@Autowired
	private ThreadContextUtils threadContextUtils;
	
	@Override
	public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try{
			threadContextUtils.setLogFlag(paramsObject);
			return pointSaleBS.saleQuery(session, vo, paramsObject);
		}finally{
			// clear() sits in finally rather than after the return, because a statement placed
			// after return would never run.
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return pointSaleBS.salePay(session, vo, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return pointSaleBS.cancelPay(session, vo, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase executeCzk(ServiceSession session, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			// With no vo in this signature, the JSON object is the only request data, used both
			// for the log flag and for the business call.
			return pointSaleBS.executeCzk(session, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase saleReserve(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return pointSaleBS.saleReserve(session, vo, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return pointSaleBS.saleRefund(session, vo, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

}
