/*
 * Request model for a payment, bound from JSON by transfer, plus two static helpers that turn it
 * into stored Payment rows. creatPrePayment builds one template Payment: it copies rate, limits
 * and rounding settings from the paymode config entry whose code matches payCode, then fills in
 * order and terminal data. creatPayment then clones that template once per fund in the response
 * data, so the template must be built first. Both helpers give each row its own fresh puid.
 */
package com.calnotor.business.vo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PosField;
import com.calnotor.business.javaPos.struct.allVpay.response.ZhongbaiData;
import com.calnotor.business.javaPos.struct.allVpay.response.ZhongbaiFund;
import com.calnotor.business.util.UUIDUtils;

import java.util.ArrayList;
import java.util.List;

public class ZhongbaiPaymentIn extends AbstractInModel {

	private static final long serialVersionUID = 1L;

	/**
	 * payCode, payName and passWord are the only fields marked allowNull through PosField.
	 */
	@PosField(allowNull = true)
	private String payCode;

	@PosField(allowNull = true)
	private String payName;
	// 付款码
	private String payNo;
	private String payType;
	// 付款金额
	private double amount;
	// 收银金额
	private double money;

	private String orderNo;

	/**
	 * Defaults to "bar_code" and keeps that value unless the incoming JSON sets payMode.
	 */
	private String payMode = "bar_code";

	@PosField(allowNull = true)
	private String passWord;
	
	private String queryType;

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getPayCode() {
		return payCode;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public String getPayNo() {
		return payNo;
	}

	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public String getPayMode() {
		return payMode;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}

	@Override
	public AbstractInModel transfer(JSONObject jsonParams) {
		// fastjson maps the JSON keys onto the setters. Absent numeric keys leave amount and money
		// at 0.
		return JSON.toJavaObject(jsonParams, ZhongbaiPaymentIn.class);

	}
	public static Payment creatPrePayment(ZhongbaiPaymentIn paymentIn,CacheModel order,JSONArray paymodeJsonArr) {
		Payment payment = new Payment();
		for (int i = 0; i < paymodeJsonArr.size(); i++) {
			JSONObject model = paymodeJsonArr.getJSONObject(i);
			// payCode must be non-null, because equals is called on it. Only the first entry with
			// a matching code is used.
			if(paymentIn.getPayCode().equals(model.getString("code"))) {
				payment.setRate(model.getDouble("pyhl"));
				payment.setAuthCode(model.getString("authCode"));
				payment.setChargeRate(model.getDouble("zlhl"));
				payment.setIsAllowCharge(model.getString("iszl"));
				payment.setIsOverage(model.getString("isyy"));
				// A matching entry must hold minval and maxval, because doubleValue is called on
				// them directly.
				payment.setMinVal(model.getBigDecimal("minval").doubleValue());
				payment.setMaxVal(model.getBigDecimal("maxval").doubleValue());
				payment.setPrcutMode(model.getString("sswrfs"));
				payment.setPrecision(model.getString("sswrjd"));
				payment.setPayType(model.getString("paytype"));
				break;
			}
		}
		payment.setPuid(UUIDUtils.buildPuid());
		// Row numbers continue after the existing payments; with 2 payments already in the order
		// this row is 3.
		payment.setRowno(order.getPayments().size()+1);
		payment.setFlag("1");
		payment.setTerminalNo(order.getOrder().getTerminalNo());
		payment.setTerminalSno(order.getOrder().getTerminalSno());
		payment.setPayNo(paymentIn.getPayNo());
		payment.setParentCode(paymentIn.getPayCode());
		payment.setIsDirectDel(true);
		// refCode is set to the same value as payNo, the payment code from the request.
		payment.setRefCode(paymentIn.getPayNo());
		return payment;
	}
	/**
	 * 终端生成存储的支付信息
	 */
	public static List<Payment> creatPayment(Payment paymentTemp, ZhongbaiData data) {
		List<Payment> payments = new ArrayList<>();
		// batchNo is set on the template before cloning, so every clone carries the response order
		// number. The caller's template is changed as well.
		paymentTemp.setBatchNo(data.getOrderNo());
		List<ZhongbaiFund> funds = data.getFunds();
		// An empty funds list yields an empty result list.
		for (int i = 0; i < funds.size(); i++) {
			Payment pay = (Payment) paymentTemp.clone();
			pay.setPuid(UUIDUtils.buildPuid());
			pay.setPayCode(funds.get(i).getCode());
			pay.setPayName(funds.get(i).getName());
			// Fund amounts are divided by 100; for example je 1250 becomes amount 12.5.
			pay.setAmount(ManipulatePrecision.div(funds.get(i).getJe(), 100.0));
			// money is amount times the rate copied from config; with amount 12.5 and rate 1.0,
			// money is 12.5.
			pay.setMoney(ManipulatePrecision.mul(pay.getAmount(), pay.getRate()));
			pay.setPayNo(data.getOrderNo());
			// Rows count up from the template's row number: with template row 3 and three funds,
			// the rows are 3, 4 and 5.
			pay.setRowno(pay.getRowno() + i);
			payments.add(pay);
		}
		return payments;
	}
}
