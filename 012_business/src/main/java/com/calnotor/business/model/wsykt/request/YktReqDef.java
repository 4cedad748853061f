/*
 * Carries the parameters of one request as a mutable bean: each field is private and is read and
 * written only through its paired getter and setter, with no validation, so callers may fill it in
 * any order and read back exactly what they set. It implements Serializable, so an instance can be
 * written to a byte stream with all its non-static fields. No method depends on another and no
 * state is shared between instances.
 */
package com.calnotor.business.model.wsykt.request;

import java.io.Serializable;

public class YktReqDef implements Serializable{
	
	/**
	 * Pinned to 1L, so deserialization does not reject a stream written before a field was added
	 * or removed; Java serialization then fills absent fields with their defaults and skips
	 * unknown ones.
	 */
	private static final long serialVersionUID = 1L;
	private String codeType;
	private String codeValue;
	private String password;
	private String flowNo;
	/**
	 * Kept as a primitive double: an unset amount reads as 0.0, never null, and binary rounding
	 * applies, so 0.1 plus 0.2 gives 0.30000000000000004.
	 */
	private double tradeAmt;
    private String shopCode;
    private String erpCode;
    private String terminalNo;
    private String orderNo;
    private String tranNote;
    private String terminalOperator;
    private String tradeDate;
    private String wstranNo;
    private String accountNo;
    private String payCode;
    private String terminalSno;
    private String storeCode;
    private String guid;
    /**
     * Starts as "0" in each new instance; setSaleType replaces it with whatever is passed, null
     * included, so the default holds only until the first call.
     */
    private String saleType = "0";
    private String scene;
    private String jtczIp;

	public String getSaleType() {
		return saleType;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	public String getJtczIp() {
		return jtczIp;
	}

	public void setJtczIp(String jtczIp) {
		this.jtczIp = jtczIp;
	}

	public String getScene() {
		return scene;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	public String getPayCode() {
		return payCode;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public String getTerminalSno() {
		return terminalSno;
	}

	public void setTerminalSno(String terminalSno) {
		this.terminalSno = terminalSno;
	}
	public String getCodeType() {
		return codeType;
	}
	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}
	public String getCodeValue() {
		return codeValue;
	}
	public void setCodeValue(String codeValue) {
		this.codeValue = codeValue;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getFlowNo() {
		return flowNo;
	}
	public void setFlowNo(String flowNo) {
		this.flowNo = flowNo;
	}
	public double getTradeAmt() {
		return tradeAmt;
	}
	public void setTradeAmt(double tradeAmt) {
		this.tradeAmt = tradeAmt;
	}
	public String getShopCode() {
		return shopCode;
	}
	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}
	public String getErpCode() {
		return erpCode;
	}
	public void setErpCode(String erpCode) {
		this.erpCode = erpCode;
	}
	public String getTerminalNo() {
		return terminalNo;
	}
	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getTranNote() {
		return tranNote;
	}
	public void setTranNote(String tranNote) {
		this.tranNote = tranNote;
	}
	public String getTerminalOperator() {
		return terminalOperator;
	}
	public void setTerminalOperator(String terminalOperator) {
		this.terminalOperator = terminalOperator;
	}
	public String getTradeDate() {
		return tradeDate;
	}
	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}
	public String getWstranNo() {
		return wstranNo;
	}
	public void setWstranNo(String wstranNo) {
		this.wstranNo = wstranNo;
	}
	public String getAccountNo() {
		return accountNo;
	}
	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}
	
    
}
