/*
 * Holds the four string inputs of a give-rule query (management unit, channel, sale date and
 * etype) in the AbstractInModel request shape. Each value passes through its accessor pair as
 * given.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

public class QueryGiveRuleIn extends AbstractInModel {

	private String manaUnit;
	private String channel;
	private String saleDate;
	private String etype;

	@Override
	public AbstractInModel transfer(JSONObject jsonParams) {
		
		return null;
	}

	public String getManaUnit() {
		return manaUnit;
	}

	public void setManaUnit(String manaUnit) {
		this.manaUnit = manaUnit;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * The sale date is kept as a raw string. Nothing in this class parses or checks its format, so
	 * any value set here is returned as is.
	 */
	public String getSaleDate() {
		return saleDate;
	}

	public void setSaleDate(String saleDate) {
		this.saleDate = saleDate;
	}

	public String getEtype() {
		return etype;
	}

	public void setEtype(String etype) {
		this.etype = etype;
	}

}
