/*
 * Runs the parent's member-status lookup with both charsets set to GBK by reassigning the
 * inherited dataCharacter before delegating; the change stays on the instance.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.javaPos.struct.response.V3VipLoginResp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description  使用GBK编码
 */
public class V3VipSaleDaoImpl_XHD extends V3VipSaleDaoImpl {

	private static final Logger log = LoggerFactory.getLogger(V3VipSaleDaoImpl_XHD.class);
	
	
	@Override
	public V3VipLoginResp findVipStatus(String json) {
		dataCharacter = "GBK#GBK";
		return super.findVipStatus(json);
	}

}
