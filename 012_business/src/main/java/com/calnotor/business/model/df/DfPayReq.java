/*
 * Serializable request body for the "payment" service, which fastjson turns into JSON with each
 * key fixed by @JSONField. Three fields start with preset values: SERVICE_CODE, PAY_MODE and
 * SETTLE_MODE. Callers therefore normally set only the routing fields plus ACCT_ORG_NO,
 * BANK_SERIAL, BANK_DATE, BANK_CODE, CONS_NO, RCV_AMT and PAY_FLAG. Every field is a String, so
 * this class validates no amount, date or code.
 */
package com.calnotor.business.model.df;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 
 * @description: 代扣传输参数
 **/
public class DfPayReq implements Serializable {
    private static final long serialVersionUID = 1L;
	
	@JSONField(name = "SERVICE_CODE")
	private String SERVICE_CODE = "payment";   /* 服务类型*/
	@JSONField(name = "CHANNEL_TYPE")
	private String CHANNEL_TYPE;   /* 渠道类型*/
	@JSONField(name = "TERMINAL_NO")
	private String TERMINAL_NO;   /* 终端号*/
	@JSONField(name = "ORG_NO")
	private String ORG_NO;   /* 机构号*/
	@JSONField(name = "SYS_OPER_ID")
	private String SYS_OPER_ID;   /* 操作员工号*/
	@JSONField(name = "ACCT_ORG_NO")
	private String ACCT_ORG_NO;   /* 入账机构号*/
	@JSONField(name = "BANK_SERIAL")
	private String BANK_SERIAL;   /* 流水号*/
	@JSONField(name = "BANK_DATE")
	private String BANK_DATE;
	@JSONField(name = "PAY_MODE")
	private String PAY_MODE="030101";
	
	@JSONField(name = "BANK_CODE")
	private String BANK_CODE;
	
	@JSONField(name = "CONS_NO")
	private String CONS_NO;
	
	/**
	 * No conversion happens here, so the amount string is sent exactly as set.
	 */
	@JSONField(name = "RCV_AMT")
	private String RCV_AMT;
	
	@JSONField(name = "SETTLE_MODE")
	private String SETTLE_MODE="01";
	
	/**
	 * Has no default, so an unset PAY_FLAG stays null and fastjson's default settings drop it from
	 * the JSON.
	 */
	@JSONField(name = "PAY_FLAG")
	private String PAY_FLAG;
	

	public String getACCT_ORG_NO() {
		return ACCT_ORG_NO;
	}
	public void setACCT_ORG_NO(String aCCT_ORG_NO) {
		ACCT_ORG_NO = aCCT_ORG_NO;
	}
	public String getBANK_SERIAL() {
		return BANK_SERIAL;
	}
	public void setBANK_SERIAL(String bANK_SERIAL) {
		BANK_SERIAL = bANK_SERIAL;
	}
	public String getBANK_DATE() {
		return BANK_DATE;
	}
	public void setBANK_DATE(String bANK_DATE) {
		BANK_DATE = bANK_DATE;
	}
	public String getPAY_MODE() {
		return PAY_MODE;
	}
	public void setPAY_MODE(String pAY_MODE) {
		PAY_MODE = pAY_MODE;
	}
	public String getRCV_AMT() {
		return RCV_AMT;
	}
	public void setRCV_AMT(String rCV_AMT) {
		RCV_AMT = rCV_AMT;
	}
	public String getSETTLE_MODE() {
		return SETTLE_MODE;
	}
	public void setSETTLE_MODE(String sETTLE_MODE) {
		SETTLE_MODE = sETTLE_MODE;
	}
	public String getPAY_FLAG() {
		return PAY_FLAG;
	}
	public void setPAY_FLAG(String pAY_FLAG) {
		PAY_FLAG = pAY_FLAG;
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
	public String getCONS_NO() {
		return CONS_NO;
	}
	public void setCONS_NO(String cONS_NO) {
		CONS_NO = cONS_NO;
	}
	
	
	
}
