/*
 * Lists the HD_VIP member service operations: member lookup, points, stored balance and trade
 * upload. Each constant pairs a path with a Chinese description and the HTTP method a caller
 * should use. Paths begin with a slash and carry no host, so the caller must combine them with a
 * base address. All three fields are final and set only by the constructor, so each constant is
 * fixed once the enum loads.
 */
package com.calnotor.business.enums;

import com.calnotor.business.util.sz.HttpMethod;

public enum HdVipApiEndpoint {

	//HD_VIP
	GET_MEMBER("/member-web/v1/identity/fuzzyIdentify", "查询会员信息接口", HttpMethod.POST),
	/**
	 * Three constants use GET: lookup by member ID, points query and balance query. Every other
	 * constant uses POST.
	 */
	GET_MEMBER_BY_ID("/member-web/v1/member/get","根据会员ID查询会员",HttpMethod.GET),
	GET_POINT("/points-web/v1/balance/balance/get", "查询积分接口", HttpMethod.GET),
	GET_BALANCE("/prepay-web/v1/prepay/member/balance/getDefaultById", "查询余额接口", HttpMethod.GET),
	TRADE_POINTS("/promotion-web/v1/aftersale/trade-points/cal", "交易得积分试算", HttpMethod.POST),
	POINTS_CAL("/promotion-web/v2/pay/points-pay/cal", "会员可以积分计算", HttpMethod.POST),
	POINTS_PAY("/promotion-web/v2/pay/points-pay/pay-by-payment-code", "积分消费核销", HttpMethod.POST),
	POINTS_RETURN("/points-web/v1/account/points-account/returnPoints", "积分消费退货", HttpMethod.POST),
	/**
	 * Reversing a points payment has three separate endpoints: cal and pay above, then return for
	 * refunds and rollback for cancellation.
	 */
	POINTS_ROLLBACK("/points-web/v1/account/points-account/useRollback2", "积分消费撤销", HttpMethod.POST),
	BALANCE_PAY("/promotion-web/v1/payment-member/member-balance-promotion/pay", "会员储值支付", HttpMethod.POST),
	BALANCE_REFUND("/prepay-web/v1/prepay/member/balance/payRefund", "会员储值退货", HttpMethod.POST),
	BALANCE_ROLLBACK("/prepay-web/v1/prepay/member/balance/payRollBack", "会员储值撤销", HttpMethod.POST),
	/**
	 * The semicolon ends the constant list. A new endpoint needs a constant here with all three
	 * constructor arguments.
	 */
	UPLOAD_TRADE("/trade-web/v1/trade-service/trade/submit", "上传交易", HttpMethod.POST);

	private final String path;
	private final String description;
	/**
	 * The type is the project's own HttpMethod from util.sz, not a framework enum, so callers map
	 * it themselves.
	 */
	private final HttpMethod httpMethod;

	HdVipApiEndpoint(String path, String description,HttpMethod httpMethod) {
		this.path = path;
		this.description = description;
		this.httpMethod = httpMethod;
	}

	public String getPath() {
		return path;
	}

	/**
	 * The description is plain text for people to read; nothing in this enum reads it.
	 */
	public String getDescription() {
		return description;
	}

	public HttpMethod getHttpMethod() {
		return httpMethod;
	}
}
