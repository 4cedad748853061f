package com.calnotor.business.constant;

/**
 * 整单折算层SOA URL的请求地址
 */
public interface InputAllSoaUrl {
	
	//请求url 地址
	public static final String INPUTALL_SERVICE_URL = "/apiIputAllRemoteService.do";
	
}
