/*
 * Declares one operation, logging in an R10 user, and leaves the work to an implementing class.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Callers pass the session, request object and JSON form data, and receive a RespBase.
 */
public interface R10VipRemoteService {

	/**
	 * R10用户登录
	 * @param serviceSession
	 * @param resqVo
	 * @param ruFormData
	 * @return
	 */
	public RespBase login(ServiceSession serviceSession, ResqVo resqVo, JSONObject ruFormData);
	

}
