/*
 * Carries a points sale request for a shop terminal, with payment code, identifier, points and
 * one-time code.
 */
package com.calnotor.business.javaPos.struct.erajaya;

import lombok.Data;

import java.io.Serializable;

@Data
public class EraJayaPointSaleReq implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String shopCode; // 门店代码
	private String terminalNo; // POS机代码
	private String payCode; // 付款方式代码
	private String identifier; // 标识码
	private String point; // 积分
	private String otp; // 验证码
	/**
	 * Unlike the other fields, the amount is a primitive double, so it is 0.0 rather than null
	 * when unset.
	 */
	private double amount; // 金额

}
