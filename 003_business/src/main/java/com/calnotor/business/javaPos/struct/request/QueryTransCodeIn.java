/*
 * Holds a single payment-method code as input for converting an organisation's document type. The
 * code is stored and returned as given, and it reads as null when never set.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

/**
 * 
 * 机构单据类型转换入参模型
 *
 */
public class QueryTransCodeIn extends AbstractInModel {

	private static final long serialVersionUID = 1L;
	
	/*======================主要参数=============================*/
	
	/**
	 * 支付方式编码
	 */
	private String payCode;

	public String getPayCode() {
		return payCode;
	}

	/**
	 * Writes the per-request value.
	 */
	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}
	
	@Override
	public AbstractInModel transfer(JSONObject jsonParams) {
		return null;
	}
	
}
