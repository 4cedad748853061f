/*
 * Carries card payment request parameters, which are the lookup condition, card check data, store
 * and amount to pay; Lombok's @Data generates its accessors.
 */
package com.calnotor.business.model.mzk.request;

import java.io.Serializable;

import lombok.Data;

/**
 * 卡支付请求参数
 */
@Data
public class SkpMzkPayIn implements Serializable {
	
	/**
	 * Fixed Java serialization version.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 条件类型
	 */
	private int condType;
	
	/**
	 * 条件值
	 */
	private String condValue;
	
	/**
	 * 待校验卡号
	 */
	private String cardCodeToCheck;
	
	/**
	 * 卡校验码
	 */
	private String verifyCode;
	
	/**
	 * 密码
	 */
	private String password;
	
	/**
	 * 店号
	 */
	private String storeCode;
	
	/**
	 * 支付金额
	 */
	private double amount;
	
	/**
	 * 卡券交易代码
	 */
	private String payCode;
}
