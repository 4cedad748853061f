/*
 * Builds the fixed-width text message for cancelling a payment from a JSON object. The constructor
 * copies eight fields from the JSON. toString joins messageLen, exchangeCode and payType as they
 * are, then passes each later field through Convert.increaseChar with a space and a fixed width.
 * If exchangeCode is changed to "03" before toString runs, the output switches to a second layout.
 * That layout also needs idSheetNo, refundMoney and createTime, which the constructor never fills,
 * so the caller must set them.
 */
package com.calnotor.business.javaPos.struct.allVpay.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.struct.allVpay.PayCommon;

/**
 * 组装撤销消费请求报文
 */
public class RepealPayRequest extends PayCommon {

	/**
	 * toString writes this value first, exactly as stored, and never recomputes it from the
	 * fields, whichever layout is chosen.
	 */
	String messageLen = "000142";
	/**
	 * toString compares this code with "03" to pick the layout, so setting it to "03" adds three
	 * fields to the message.
	 */
	String exchangeCode = "05";			//撤销消费
	String payType;
	String payShopCode;
	String terminalOperator;
	String terminalNo;
	String terminalSno;
	String originalIdSheetNo;			//原交易单号
	String originalCreateTime;			//原交易时间
	String money;
	// 按退货(03)上送时使用
	String idSheetNo;					//交易单号
	String refundMoney;					//退款金额
	String createTime;					//交易时间
	
	/**
	 * Reads only the keys payType, payShopCode, terminalNo, terminalOperator, terminalSno,
	 * originalIdSheetNo, originalCreateTime and money; idSheetNo, refundMoney and createTime stay
	 * null until their setters are called.
	 */
	public RepealPayRequest(JSONObject jsonObj) {
		this.setPayType(jsonObj.getString("payType"));
		this.setPayShopCode(jsonObj.getString("payShopCode"));
		this.setTerminalNo(jsonObj.getString("terminalNo"));
		this.setTerminalOperator(jsonObj.getString("terminalOperator"));
		this.setTerminalSno(jsonObj.getString("terminalSno"));
		this.setOriginalIdSheetNo(jsonObj.getString("originalIdSheetNo"));
		this.setOriginalCreateTime(jsonObj.getString("originalCreateTime"));
		this.setMoney(jsonObj.getString("money"));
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

	public String getPayShopCode() {
		return payShopCode;
	}

	public void setPayShopCode(String payShopCode) {
		this.payShopCode = payShopCode;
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

	public String getTerminalSno() {
		return terminalSno;
	}

	public void setTerminalSno(String terminalSno) {
		this.terminalSno = terminalSno;
	}

	public String getOriginalIdSheetNo() {
		return originalIdSheetNo;
	}

	public void setOriginalIdSheetNo(String originalIdSheetNo) {
		this.originalIdSheetNo = originalIdSheetNo;
	}


	public String getOriginalCreateTime() {
		return originalCreateTime;
	}


	public void setOriginalCreateTime(String originalCreateTime) {
		this.originalCreateTime = originalCreateTime;
	}

	public String getMoney() {
		return money;
	}


	public void setMoney(String money) {
		this.money = money;
	}


	public String getIdSheetNo() {
		return idSheetNo;
	}

	public void setIdSheetNo(String idSheetNo) {
		this.idSheetNo = idSheetNo;
	}

	public String getRefundMoney() {
		return refundMoney;
	}

	public void setRefundMoney(String refundMoney) {
		this.refundMoney = refundMoney;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		// payType is appended with no width, so the offsets of every later field depend on its
		// length.
		StringBuffer sb = new StringBuffer(messageLen);
		sb.append(exchangeCode);
		sb.append(payType);
		sb.append(Convert.increaseChar(payShopCode, ' ', 15));
		sb.append(Convert.increaseChar(terminalOperator, ' ', 15));
		sb.append(Convert.increaseChar(terminalNo, ' ', 15));
		sb.append(Convert.increaseChar(terminalSno, ' ', 15));
		// In the "03" layout, idSheetNo comes before the original sheet number, and refundMoney
		// and createTime follow money, each with its own width (64, 12, 14).
		if ("03".equals(exchangeCode)) {
			// 转为退货上送：与 RefundPayRequest 报文格式一致
			sb.append(Convert.increaseChar(idSheetNo, ' ', 64));
			sb.append(Convert.increaseChar(originalIdSheetNo, ' ', 64));
			sb.append(Convert.increaseChar(originalCreateTime, ' ', 14));
			sb.append(Convert.increaseChar(money, ' ', 12));
			sb.append(Convert.increaseChar(refundMoney, ' ', 12));
			sb.append(Convert.increaseChar(createTime, ' ', 14));
			return sb.toString();
		}
		// Default layout: the original sheet number padded to 64, the original time to 14 and
		// money to 12.
		sb.append(Convert.increaseChar(originalIdSheetNo, ' ', 64));
		sb.append(Convert.increaseChar(originalCreateTime, ' ', 14));
		sb.append(Convert.increaseChar(money, ' ', 12));
		return  sb.toString();
	}

}
