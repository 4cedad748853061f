/*
 * Carries the shop, terminal and cashier of the current request plus the shop, terminal and serial
 * number of an original document. Each field is stored and returned unchanged by a get/set pair
 * with no checks, so a field left unset reads as null.
 */
package com.calnotor.business.javaPos.struct.request;

/**
 * 
 * 取珠券入参模型
 *
 */
public class PickUpIn {

	private static final long serialVersionUID = 1L;
	
	/*======================主要参数=============================*/
	
	/**门店编号*/
	String shopCode;
	/**机号*/
	String terminalNo;
	/**收银员*/
	String terminalOperator;
	/**原单据门店编号*/
	private String originShopCode;
	/**原单据机号*/
	private String originTerminalNo;
	/**原单据流水号*/
	private String originTerminalSno;

	/**
	 * shopCode, terminalNo and terminalOperator have no access modifier, so classes in this
	 * package can read or write them directly without these accessors. The origin fields are
	 * private and reachable only through their getters and setters.
	 */
	public String getShopCode() {
		return shopCode;
	}
	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}
	public String getTerminalNo() {
		return terminalNo;
	}
	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}
	public String getTerminalOperator() {
		return terminalOperator;
	}
	
	public void setTerminalOperator(String terminalOperator) {
		this.terminalOperator = terminalOperator;
	}
	public String getOriginShopCode() {
		return originShopCode;
	}
	public void setOriginShopCode(String originShopCode) {
		this.originShopCode = originShopCode;
	}
	public String getOriginTerminalNo() {
		return originTerminalNo;
	}
	public void setOriginTerminalNo(String originTerminalNo) {
		this.originTerminalNo = originTerminalNo;
	}
	public String getOriginTerminalSno() {
		return originTerminalSno;
	}
	public void setOriginTerminalSno(String originTerminalSno) {
		this.originTerminalSno = originTerminalSno;
	}
	
}
