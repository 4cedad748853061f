package com.calnotor.business.constant;

/**
 * 单品折算层SOA URL的请求地址
 */
public interface InputSingleSoaUrl {
	
	//请求url 地址
	public static final String INPUTSINGLE_SERVICE_URL = "/apiIputSingleRemoteService.do";
	
}
