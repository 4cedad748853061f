/*
 * Carries card query request parameters, the same lookup and check fields as the payment request
 * but without amount or pay code.
 */
package com.calnotor.business.model.mzk.request;

import java.io.Serializable;

import lombok.Data;

/**
 * 卡查询请求参数
 * 
 */
@Data
public class SkpMzkQueryIn implements Serializable {
	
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
}
