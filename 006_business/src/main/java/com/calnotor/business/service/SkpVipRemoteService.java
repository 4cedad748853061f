/*
 * Declares one operation, a member card information query, and leaves the lookup to an
 * implementing class.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

/**
 * The card query takes the same session, request and JSON form inputs and returns a RespBase.
 */
public interface SkpVipRemoteService {

	/**
	 * 会员卡信息查询
	 * @param serviceSession
	 * @param resqVo
	 * @param ruFormData
	 * @return
	 */
	public RespBase getCardinfo(ServiceSession serviceSession, ResqVo resqVo, JSONObject ruFormData);
	

}
