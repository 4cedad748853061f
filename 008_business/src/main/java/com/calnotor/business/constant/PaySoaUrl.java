/*
 * Holds relative request paths as interface fields, which are implicitly public, static and final;
 * as compile-time String constants they are copied into each class that reads them, so changing a
 * value here needs those classes recompiled too.
 */
package com.calnotor.business.constant;

public interface PaySoaUrl {

	/**
	 * Every value in this interface begins with a slash and ends in .do.
	 */
	String PAYSERVICE_URL = "/apiPayService.do";
	String ALLVPAYSERVICE_URL = "/allVpayServer.do";
	String ZHONGBAISERVICE_URL = "/zhongbaiServer.do";
	String MZKSERVICE_URL = "/apiMzkRemoteService.do";
	String MBMZKSERVICE_URL = "/apiMbMzkRemoteService.do";
	String SJMZKSERVICE_URL = "/apiSjMzkRemoteService.do";
	String COUPONSERVICE_URL = "/apiCouponRemoteService.do";
	String SZYKTSERVICE_URL = "/apiSzyktRemoteService.do";
	String YKTSERVICE_URL = "/apiYktRemoteService.do";
	String ZEXSERVICE_URL = "/apiZexRemoteService.do";
	String DFSERVICE_URL = "/apiDFRemoteService.do";
	String PONITSSERVICE_URL = "/apiPointsRemoteService.do";
	String SKP_MZKSERVICE_URL = "/apiSkpMzkRemoteService.do";
	String V3MZKSERVICE_URL = "/apiV3MzkRemoteService.do";
	String V3POINTSERVICE_URL = "/apiV3PointRemoteService.do";
	String R10PAYSERVICE_URL = "/apiR10PayRemoteService.do";
	/**
	 * Unlike SKP_MZKSERVICE_URL, this constant's path carries no Skp part, so the name and the
	 * path text differ.
	 */
	String SKP_KDSERVICE_URL = "/apiKdRemoteService.do";
	String GIFTCARDSERVICE_URL = "/apiGiftCardRemoteService.do";
	String ERAJAYAPOINTSERVICE_URL = "/apiEraJayaPonitRemoteService.do";
	String ERAJAYACOUPONSERVICE_URL = "/apiEraJayaCouponRemoteService.do";
	String CRMFlCOUPONSERVICE_URL = "/apiCrmFlCouponRemoteService.do";
	String BESTPAYSERVICE_URL = "/apiBestPayRemoteService.do";
	String TGCOUPONSERVICE_URL = "/apiTgCouponRemoteService.do";
}
