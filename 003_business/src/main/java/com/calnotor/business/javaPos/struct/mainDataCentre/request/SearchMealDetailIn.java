/*
 * Holds the single identifier sent when searching for meal details.
 */
package com.calnotor.business.javaPos.struct.mainDataCentre.request;

import com.alibaba.fastjson.annotation.JSONField;

public class SearchMealDetailIn {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * fastjson maps this field to the JSON key "ssgid", all in lower case.
	 */
	@JSONField(name = "ssgid")
	private String ssgId;
	
	public String getSsgId() {
		return ssgId;
	}
	public void setSsgId(String ssgId) {
		this.ssgId = ssgId;
	}
}
