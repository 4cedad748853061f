/*
 * Serializable request body for the "queryOweInfo" service, which fastjson serializes under the
 * upper-case keys fixed in each @JSONField. It carries the same six routing fields as the cancel
 * request, including a preset SERVICE_CODE, and adds only CONS_NO. All values are strings set
 * through the setters before serializing.
 */
package com.calnotor.business.model.df;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DfOweInfoReq implements Serializable {
    private static final long serialVersionUID = 1L;
	
	@JSONField(name = "SERVICE_CODE")
	private String SERVICE_CODE = "queryOweInfo";   /* 服务类型*/
	@JSONField(name = "CHANNEL_TYPE")
	private String CHANNEL_TYPE;   /* 渠道类型*/
	@JSONField(name = "TERMINAL_NO")
	private String TERMINAL_NO;   /* 终端号*/
	@JSONField(name = "ORG_NO")
	private String ORG_NO;   /* 机构号*/
	@JSONField(name = "SYS_OPER_ID")
	private String SYS_OPER_ID;   /* 操作员工号*/
	@JSONField(name = "BANK_CODE")
	private String BANK_CODE;   /* 银行编号*/
	
	
	/**
	 * The only field specific to this request; if it is left null, fastjson's default settings
	 * leave the key out of the output.
	 */
	@JSONField(name = "CONS_NO")
	private String CONS_NO;
	
	public String getSERVICE_CODE() {
		return SERVICE_CODE;
	}
	public void setSERVICE_CODE(String sERVICE_CODE) {
		SERVICE_CODE = sERVICE_CODE;
	}
	public String getCHANNEL_TYPE() {
		return CHANNEL_TYPE;
	}
	public void setCHANNEL_TYPE(String cHANNEL_TYPE) {
		CHANNEL_TYPE = cHANNEL_TYPE;
	}
	public String getTERMINAL_NO() {
		return TERMINAL_NO;
	}
	public void setTERMINAL_NO(String tERMINAL_NO) {
		TERMINAL_NO = tERMINAL_NO;
	}
	public String getORG_NO() {
		return ORG_NO;
	}
	public void setORG_NO(String oRG_NO) {
		ORG_NO = oRG_NO;
	}
	public String getSYS_OPER_ID() {
		return SYS_OPER_ID;
	}
	public void setSYS_OPER_ID(String sYS_OPER_ID) {
		SYS_OPER_ID = sYS_OPER_ID;
	}
	public String getBANK_CODE() {
		return BANK_CODE;
	}
	public void setBANK_CODE(String bANK_CODE) {
		BANK_CODE = bANK_CODE;
	}
	public String getCONS_NO() {
		return CONS_NO;
	}
	public void setCONS_NO(String cONS_NO) {
		CONS_NO = cONS_NO;
	}
	
	
}
