/*
 * Carries a list of BackPrintDef entries for refreshing back-office print information. The list is
 * stored and handed back by reference, with no copy.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import com.calnotor.business.javaPos.struct.BackPrintDef;

import java.util.List;

/**
 * 
 * 刷新后台打印信息接口模型
 *
 */
public class RefreshBackPrintInfo extends AbstractInModel {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * This field has no access modifier, so classes in the same package can also assign it
	 * directly without calling setBackPrintInfo.
	 */
	List<BackPrintDef> backPrintInfo;

	public List<BackPrintDef> getBackPrintInfo() {
		return backPrintInfo;
	}

	public void setBackPrintInfo(List<BackPrintDef> backPrintInfo) {
		this.backPrintInfo = backPrintInfo;
	}

	@Override
	public AbstractInModel transfer(JSONObject jsonParams) {
		
		return null;
	}

}
