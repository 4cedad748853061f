/*
 * Holds the string result codes passed back to callers, each paired with a static getter that
 * returns the same constant. The codes fall into groups by leading digit (1xxx, 2xxx, 3xxx and
 * 4000) plus one six-digit code, and no two constants share a value.
 */
package com.calnotor.business.bean;

public class Common {

	/**
	 * These are compile-time constants, so Java copies their values into every class that reads
	 * the fields directly; after changing a value, those callers must be recompiled, while callers
	 * going through the getters pick up the new value.
	 */
	public static final String NO_PERMISSION = "1000";
	public static final String REFUSE_GRANT = "1001";
	public static final String REVESE_FAILURE = "2001";
	public static final String REVESE_SUCCESS = "2000";

	/**
	 * 100000 is the only six-digit code, so it cannot collide with any of the four-digit codes.
	 */
	public static final String RESPONSE_FAILURE = "100000";
	public static final String RESPONSE_GOODSNOMATCH ="1005";
	public static final String RESPONSE_MEMBERRENEW ="1002";
	public static final String RESPONSE_NODISRENEW = "1003";
	public static final String RESPONSE_NORENEW = "1004";
	public static final String COUPON_NEEDAMOUNT = "3000";
	public static final String ESYSTEM_NOPERMISSION = "3001";
	public static final String ESYSTEM_NOTCONNECT = "3002";
	public static final String MOBILE_PAY_AEON = "4000";
	public static final String SNO_ERROR = "2002";
	public static final String BANKCARD_BIN_ERROR = "2003";
	public static final String CZKREVESE_FAILURE = "2005";

	/**
	 * Each getter returns exactly its field, so a caller may use either the field or the getter
	 * and get the same string.
	 */
	public static String getNoPermission() {
		return NO_PERMISSION;
	}

	public static String getRefuseGrant() {
		return REFUSE_GRANT;
	}

	public static String getReveseFailure() {
		return REVESE_FAILURE;
	}

	public static String getReveseSuccess() {
		return REVESE_SUCCESS;
	}

	public static String getResponseFailure() {
		return RESPONSE_FAILURE;
	}

	public static String getResponseGoodsnomatch() {
		return RESPONSE_GOODSNOMATCH;
	}

	public static String getResponseMemberrenew() {
		return RESPONSE_MEMBERRENEW;
	}

	public static String getResponseNodisrenew() {
		return RESPONSE_NODISRENEW;
	}

	public static String getResponseNorenew() {
		return RESPONSE_NORENEW;
	}

	public static String getCouponNeedamount() {
		return COUPON_NEEDAMOUNT;
	}

	public static String getEsystemNopermission() {
		return ESYSTEM_NOPERMISSION;
	}

	public static String getEsystemNotconnect() {
		return ESYSTEM_NOTCONNECT;
	}

	public static String getMobilePayAeon() {
		return MOBILE_PAY_AEON;
	}

	public static String getSnoError() {
		return SNO_ERROR;
	}

	public static String getBankcardBinError() {
		return BANKCARD_BIN_ERROR;
	}

	public static String getCzkreveseFailure() {
		return CZKREVESE_FAILURE;
	}
}
