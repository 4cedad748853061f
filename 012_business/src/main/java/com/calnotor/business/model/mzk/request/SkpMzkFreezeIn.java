/*
 * Carries card freeze request parameters; Lombok's @Data generates accessors, equals, hashCode and
 * toString, and two extra setters accept the order number and card payments under other names.
 */
package com.calnotor.business.model.mzk.request;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import com.alibaba.fastjson.JSONObject;

/**
 * 冻结请求参数
 * 
 */
@Data
public class SkpMzkFreezeIn implements Serializable {

	/**
	 * 源店号
	 */
	private String storeCode;
	
	/**
	 * 源pos机号
	 */
	private String posId;
	
	/**
	 * 源单据号
	 */
	private int billId;
	
	/**
	 * 源销售单id
	 */
	private int  ServerBillId;
	
	/**
	 * 订单号
	 */
	private String order_No;
	
	/**
	 * 收银员号
	 */
	private String cashier;
	
	/**
	 * 密码
	 */
	private String passWord;
	
	/**
	 * 是否销售
	 */
	private int isSale;
	
	/**
	 * 业务日期
	 */
	private String accountDate;
	
	/**
	 * 原订单号
	 */
	private String order_No_Old;
	
	/**
	 * 卡券支付信息
	 */
	private List<JSONObject> cashCardPayments;

	/** 调用方以 orderNo 设置订单号 */
	public void setOrderNo(String orderNo) {
		// Writes the same field as the generated order_No setter, so whichever setter runs last
		// wins.
		this.order_No = orderNo;
	}

	/** 调用方以 payments 设置卡券支付信息 */
	public void setPayments(List<JSONObject> payments) {
		// Keeps the caller's list itself, so later changes to it show here.
		this.cashCardPayments = payments;
	}
}
