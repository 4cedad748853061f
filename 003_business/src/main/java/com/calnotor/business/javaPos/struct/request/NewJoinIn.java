/*
 * Request model for a new-join call holding member id, org code, price, member action serial
 * number, join customer type and bar code, with plain accessors placed among the field
 * declarations. Unset primitives read as zero, strings as null, and transfer returns null.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

public class NewJoinIn extends AbstractInModel{

	private static final long serialVersionUID = 1L;

	private String memberId;
	
	private String orgCode;
/**
 * A double defaulting to 0.0, so an unset price cannot be told apart from an explicit zero.
 */
private double price;
	/**
	 * These accessors come before the memberActionSno field they use, which Java permits.
	 */
	public String getMemberActionSno() {
		return memberActionSno;
	}

	public void setMemberActionSno(String memberActionSno) {
		this.memberActionSno = memberActionSno;
	}

	private String memberActionSno;
	
	
	/**
	 * An int defaulting to 0, so an unset join type reads the same as an explicit 0.
	 */
	private int joinCusType;

	public int getJoinCusType() {
		return joinCusType;
	}

	public void setJoinCusType(int joinCusType) {
		this.joinCusType = joinCusType;
	}

	public String getBarcode() {
		return barcode;
	}



	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	private String barcode;

	/**
	 * @return the orgCode
	 */
	public String getOrgCode() {
		return orgCode;
	}

	/**
	 * @param orgCode the orgCode to set
	 */
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	
	
	public String getMemberId() {
		return memberId;
	}

public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	/**
	 * Returns null instead of building a NewJoinIn from the JSON parameters.
	 */
	@Override
	public AbstractInModel transfer(JSONObject jsonParams) {
		return null;
	}

	
}
