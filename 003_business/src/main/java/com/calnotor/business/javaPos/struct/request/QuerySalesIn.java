/*
 * Wraps the list of sheet numbers for a sales-document query. The accessors pass the list
 * reference through without copying, so later changes the caller makes to that list show through
 * the getter.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

import java.util.List;

/**
 * 查询销售单入参-入参模型
 */

public class QuerySalesIn extends AbstractInModel {


	private static final long serialVersionUID = 1L;

	private List<String> idSheetNo;

	public List<String> getIdSheetNo() {
		return idSheetNo;
	}

	public void setIdSheetNo(List<String> idSheetNo) {
		this.idSheetNo = idSheetNo;
	}

	@Override
	public AbstractInModel transfer(JSONObject jsonParams) {
		return null;
	}
	
}
