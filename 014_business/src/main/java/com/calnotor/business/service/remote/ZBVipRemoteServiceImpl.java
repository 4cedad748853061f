/*
 * Exposes the ZB VIP member login to remote callers. memberLogin passes the session, request
 * object and JSON parameters unchanged to the injected ZBVipSaleBS bean and returns its RespBase.
 * Around that call it sets the thread context from the parameters and always clears it afterwards.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.service.ZBVipRemoteService;
import com.calnotor.business.service.ZBVipSaleBS;
import com.calnotor.business.util.ThreadContextUtils;
import com.calnotor.business.microBase.ServiceSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The HessianService annotation supplies the path and the interface under which this bean is
 * published.
 */
@HessianService(value = "/apiZBVipRemoteService.do", interf = ZBVipRemoteService.class)
@Service
public class ZBVipRemoteServiceImpl implements ZBVipRemoteService {

	private static final Logger log = LoggerFactory.getLogger(ZBVipRemoteServiceImpl.class);

	@Autowired
	private ZBVipSaleBS ZBVipSaleBS;
	@Autowired
	private ThreadContextUtils threadContextUtils;
	
	@Override
	public RespBase memberLogin(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			// The field has the same name as its type, and Java resolves the name to the field
			// here, so this is an instance call on the injected bean.
			return ZBVipSaleBS.memberLogin(session, vo, paramsObject);
		} finally {
			// This is in finally so the context is cleared even if memberLogin throws.
			threadContextUtils.clear();
		}
	}
}
