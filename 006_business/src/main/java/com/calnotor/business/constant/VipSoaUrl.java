/*
 * Holds relative endpoint paths for the member remote services, one constant per service variant.
 */
package com.calnotor.business.constant;

public interface VipSoaUrl {
    /** 
     * 接口:登陆
     */
	public static final String VIPLOGIN_SERVICE_URL = "/apiVipRemoteService.do";
	/**
	 * Each variant path repeats the login path's pattern, with only the inserted prefix differing.
	 */
	public static final String ZB_VIPLOGIN_SERVICE_URL = "/apiZBVipRemoteService.do";

	public static final String SKP_VIPLOGIN_SERVICE_URL = "/apiSkpVipRemoteService.do";

	public static final String R10_VIPLOGIN_SERVICE_URL = "/apiR10VipRemoteService.do";

	public static final String V3_VIPLOGIN_SERVICE_URL = "/apiV3VipRemoteService.do";
}
