/*
 * Builds the fixed-width text message for an activation request. The constructor reads its fields
 * from a JSON object and stamps the current time, and toString lays the fields out in a set order
 * with set widths. The gateway address and port come from PayCommon, which fills them from
 * GlobalInfo.
 */
package com.calnotor.business.model.allVpay.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.model.allVpay.PayCommon;
import com.calnotor.business.util.AllVPayTools;

public class ActviateRequest extends PayCommon{

	/**
	 * The six-digit length equals the sum of the widths appended after it in toString:
	 * 2+2+15+15+15+14+32 = 95. Changing any width means changing this value too.
	 */
	String messageLen = "000095";
    String exchangeCode = "08";
	String payType;
	String shopCode;
	String terminalOperator;
	String terminalNo;
	String transTime;
	String actCode;
	
	
    public ActviateRequest(JSONObject jsonObject) {
		super();
		this.setPayType(jsonObject.getString("payType"));
		// Only the first four characters of shopCode are kept. A missing shopCode throws
		// NullPointerException, and one shorter than four characters throws
		// StringIndexOutOfBoundsException.
		this.setShopCode(jsonObject.getString("shopCode").substring(0, 4));
		this.setTerminalNo(jsonObject.getString("terminalNo"));
		this.setTerminalOperator(jsonObject.getString("terminalOperator"));
		// The time is taken at construction, not in toString, so a reused object sends the same
		// timestamp.
		this.setTransTime(AllVPayTools.getTime());
		this.setActCode(jsonObject.getString("actCode"));
	}

	public String getActCode() {
		return actCode;
	}

	public void setActCode(String actCode) {
		this.actCode = actCode;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

	
	
	public String getMessageLen() {
		return messageLen;
	}

	public void setMessageLen(String messageLen) {
		this.messageLen = messageLen;
	}

	public String getExchangeCode() {
		return exchangeCode;
	}

	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getTerminalOperator() {
		return terminalOperator;
	}

	public void setTerminalOperator(String terminalOperator) {
		this.terminalOperator = terminalOperator;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer() ;
		sb.append(messageLen); //消息长度
		sb.append(exchangeCode); //交易类型
		sb.append(Convert.increaseChar(payType,SPACE_SYMBOL,2)); //服务代码
		sb.append(Convert.increaseChar(shopCode,SPACE_SYMBOL,15)); //商户编号
		sb.append(Convert.increaseChar(terminalOperator,SPACE_SYMBOL,15)); //终端操作员
		sb.append(Convert.increaseChar(terminalNo,SPACE_SYMBOL,15)); //终端编号
		sb.append(Convert.increaseChar(transTime,SPACE_SYMBOL,14)); //交易时间
		sb.append(Convert.increaseChar(actCode,SPACE_SYMBOL,32)); //激活码
        return sb.toString();
	}
	
}
