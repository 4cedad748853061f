/*
 * Identifies the document whose printing is to be logged by its shop, terminal and terminal serial
 * number. It also carries an int type that reads as 0 when not set.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

/**
 * 
 * 记录打印日志入参
 *
 */
public class RecordPrintLogIn extends AbstractInModel{

private static final long serialVersionUID = 1L;
	private String pShopCode;
	private String pTerminalNo;
	private String pTerminalSno;
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Under the JavaBeans naming rule, a property name whose first two letters are capitals keeps
	 * its case. These accessors therefore expose PShopCode, PTerminalNo and PTerminalSno rather
	 * than names starting with a lowercase p.
	 */
	public String getPShopCode() {
		return pShopCode;
	}

	public void setPShopCode(String pShopCode) {
		this.pShopCode = pShopCode;
	}

	public String getPTerminalNo() {
		return pTerminalNo;
	}

	public void setPTerminalNo(String pTerminalNo) {
		this.pTerminalNo = pTerminalNo;
	}

	public String getPTerminalSno() {
		return pTerminalSno;
	}

	public void setPTerminalSno(String pTerminalSno) {
		this.pTerminalSno = pTerminalSno;
	}

	@Override
	public AbstractInModel transfer(JSONObject jsonParams) {
		return null;
	}


}
