/*
 * Serializable request body whose fields fastjson writes to JSON under the fixed upper-case keys
 * given in each @JSONField. SERVICE_CODE starts as "cancelPay", so a new instance already names
 * that service type. Callers fill the channel, terminal, organization, operator and bank fields,
 * plus CANCEL_FLOW_NO, FLOW_NO and ACCT_DATE, through the setters before serializing.
 */
package com.calnotor.business.model.df;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 
 * @description: 代付传输参数
 **/
public class DfCannelPayReq implements Serializable {
    private static final long serialVersionUID = 1L;
	
	@JSONField(name = "SERVICE_CODE")
	private String SERVICE_CODE = "cancelPay";   /* 服务类型*/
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
	 * No inline note here, but the annotation still fixes the JSON key to exactly CANCEL_FLOW_NO.
	 */
	@JSONField(name = "CANCEL_FLOW_NO")
	private String CANCEL_FLOW_NO;
	
	/* 原交易流水号 */
	@JSONField(name = "FLOW_NO")
	private String FLOW_NO;
	
	
	/**
	 * Plain String with no format check, so the date is sent exactly as the caller set it.
	 */
	@JSONField(name = "ACCT_DATE")
	private String ACCT_DATE;
	
	
	
	public String getCANCEL_FLOW_NO() {
		return CANCEL_FLOW_NO;
	}
	public void setCANCEL_FLOW_NO(String cANCEL_FLOW_NO) {
		CANCEL_FLOW_NO = cANCEL_FLOW_NO;
	}
	public String getFLOW_NO() {
		return FLOW_NO;
	}
	public void setFLOW_NO(String fLOW_NO) {
		FLOW_NO = fLOW_NO;
	}
	public String getACCT_DATE() {
		return ACCT_DATE;
	}
	public void setACCT_DATE(String aCCT_DATE) {
		ACCT_DATE = aCCT_DATE;
	}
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
	
	
	
}
