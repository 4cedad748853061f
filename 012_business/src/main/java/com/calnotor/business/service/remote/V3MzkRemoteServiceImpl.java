/*
 * Adapts V3MzkSaleBS to the remote V3MzkRemoteService contract through seven methods, each setting
 * the log flag from its JSON argument, delegating with the same arguments and clearing the thread
 * context in finally. Query, pay, cancel, reserve and refund take session, vo and params.
 * executeCzk and queryStatus take only the session and a JSONObject, which is then both the log
 * source and the delegate's input. Results are returned exactly as the business layer produces
 * them.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.V3MzkRemoteService;
import com.calnotor.business.service.V3MzkSaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiV3MzkRemoteService.do",interf = V3MzkRemoteService.class)
@Service
public class V3MzkRemoteServiceImpl implements V3MzkRemoteService {

	/**
	 * The name mzkSaleBS also appears in SkpMzkRemoteServiceImpl, where it holds an SkpMzkSaleBS
	 * instead, so check the type when editing either class.
	 */
	@Autowired
	V3MzkSaleBS mzkSaleBS;
	
	@Autowired
	private ThreadContextUtils threadContextUtils;
	
	@Override
	public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try{
			threadContextUtils.setLogFlag(paramsObject);
			return mzkSaleBS.saleQuery(session, vo, paramsObject);
		}finally{
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return mzkSaleBS.salePay(session, vo, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return mzkSaleBS.cancelPay(session, vo, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase executeCzk(ServiceSession session, JSONObject paramsObject) {
		try{
			threadContextUtils.setLogFlag(paramsObject);
			return mzkSaleBS.executeCzk(session, paramsObject);
		}finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase saleReserve(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try{
			threadContextUtils.setLogFlag(paramsObject);
			return mzkSaleBS.saleReserve(session, vo, paramsObject);
		}finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try{
			threadContextUtils.setLogFlag(paramsObject);
			return mzkSaleBS.saleRefund(session, vo, paramsObject);
		}finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase queryStatus(ServiceSession session, JSONObject jsonObject) {
		try{
			// The parameter is named jsonObject here, but it goes to setLogFlag and the delegate
			// the same way as paramsObject does elsewhere.
			threadContextUtils.setLogFlag(jsonObject);
			return mzkSaleBS.queryStatus(session, jsonObject);
		}finally {
			threadContextUtils.clear();
		}
	}

}
