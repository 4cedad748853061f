/*
 * Carries one payment line of a sale order as a plain serializable bean, where each field has a
 * getter and a void setter with no checks or side effects. Numeric and boolean fields are
 * primitives, so a fresh instance reads 0, 0.0 or false for anything never set and cannot tell an
 * unset value from a real zero; String fields read null. The class defines no equals or hashCode,
 * so two instances are equal only when they are the same object.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import java.io.Serializable;

public class SaleOrderPay implements Serializable {
	
	/**
	 * Because this value is fixed, streams stay readable when fields are added or removed. A field
	 * missing from the stream reads as its default of 0, false or null, while a changed field type
	 * makes reading fail.
	 */
	private static final long serialVersionUID = 1L;

	private double overage;               //支票尾差  
	
	private double cashCost;              //交找数
	
	private double roundUpOverageValue;   //向上凑整金额
	
	private String payNo;                 //支付方式代码，标识是用哪种方式进行付款
	
	private String payName;               //支付方式名词，标识是用哪种付款方式进行付款
	
	/**
	 * Amounts here are binary doubles, so sums of them carry rounding error; for example, 0.1 +
	 * 0.2 evaluates to 0.30000000000000004. Round before comparing totals or printing them.
	 */
	private double money;                 //本次支付金额
	
	private double rate;                  //兑换率   16进12时，为0.75
	
	private String rownoId;               //行标识
	
	private String copType;               //类型标识
	
	private String flag;                  //标识成功失败 S：成功，F：失败
	
	private String payMemo;               //错误信息
	
	private double couponBalance;         //eGo 优惠券余额
	
	/**
	 * As a primitive long this reads 0 until set, so callers see 0 rather than null when no id was
	 * stored; couponPolicyId, couponTraceSeqno and trace behave the same way.
	 */
	private long couponEventId;           //eGo 优惠ID
	
	private String couponMutex;           //eGo 是否互斥，-1：不互斥，0：完全互斥
	
	private long couponPolicyId;          //eGO 优惠policy Id
	
	private String couponEventScd;        //eGo 优惠券活动号
	
	private String couponGroup;           //eGo 优惠券组
	
	private long couponTraceSeqno;        //eGo 优惠券流水号
	
	private String couponIsClass;         //是否小类：Y、N
	
	private String consumersId;           //consumers ID
	
	private String dxtype;                //订单是否同步获取积分，Y:是
	
	/**
	 * Independent of money: neither setter touches the other, so any difference between the
	 * requested and returned amounts must be worked out by the caller.
	 */
	private double amount;                //支付返回的金额
	
	private String batchNo;               //批次号
	
	private String refCode;               //支付之后复写三元码
	
	private String merchantId;            //merchantId
	
	private String terminalId;            //terminalId
	
	private long trace;                   //trace
	
	private String authCode;              //auth code
	
	/**
	 * rowNo and rownoId are separate fields, set and read independently, so setting one leaves the
	 * other unchanged.
	 */
	private int rowNo;                    //rowno
	
	private String payType;               //paytype
	
	private String octopusTranscationTime;  //Octopus 支付返回的transactionTime
	
	private String octopusLastAddValDate;   //Octopus 支付返回的lastAddValDate
	
	private String octopusLastAddValType;   //Octopus 支付返回的octopusLastAddValType
	
	private String payCode;                 //支付代码
	
	/**
	 * Defaults to false, which the field's own comment assigns to one card type, so an instance
	 * whose card type was never set looks the same as one explicitly set to false.
	 */
	private boolean octopusIsSmart;         //卡类型 true智能卡，false感应卡
	
	private String custmnerName;         //customer name
	
	/**
	 * Bean introspection derives the property name custmnerName from these accessors, so any
	 * mapping by property name must use that exact spelling. Declaring them among the fields has
	 * no effect on behaviour.
	 */
	public String getCustmnerName() {
		return custmnerName;
	}

	public void setCustmnerName(String custmnerName) {
		this.custmnerName = custmnerName;
	}

	/**
	 * These installment and card-entry fields have no inline comments. Dates among them are stored
	 * as strings in whatever form the caller supplies, and installmentTerms,
	 * firstInstallmentAmount and monthlyInstallment read 0 until set.
	 */
	private String expiryDate;
	private int installmentTerms;
	private double firstInstallmentAmount;
	private String firstPaymentDueDate;
	private String finalPyamentDueDate;
	private String posEntryMode;
	private String deliveryMemoNumber;
	private String trackData;
	private String description;
	private String additionalData;
	private double monthlyInstallment;
	
	/**
	 * This boolean getter uses the get prefix rather than is. JavaBeans introspection accepts
	 * either, so the property is still named octopusIsSmart.
	 */
	public boolean getOctopusIsSmart() {
		return octopusIsSmart;
	}

	public void setOctopusIsSmart(boolean octopusIsSmart) {
		this.octopusIsSmart = octopusIsSmart;
	}

	public String getOctopusTranscationTime() {
		return octopusTranscationTime;
	}

	public void setOctopusTranscationTime(String octopusTranscationTime) {
		this.octopusTranscationTime = octopusTranscationTime;
	}

	public String getOctopusLastAddValDate() {
		return octopusLastAddValDate;
	}

	public void setOctopusLastAddValDate(String octopusLastAddValDate) {
		this.octopusLastAddValDate = octopusLastAddValDate;
	}

	public String getOctopusLastAddValType() {
		return octopusLastAddValType;
	}

	public void setOctopusLastAddValType(String octopusLastAddValType) {
		this.octopusLastAddValType = octopusLastAddValType;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public long getCouponEventId() {
		return couponEventId;
	}

	public void setCouponEventId(long couponEventId) {
		this.couponEventId = couponEventId;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public String getCouponMutex() {
		return couponMutex;
	}

	public void setCouponMutex(String couponMutex) {
		this.couponMutex = couponMutex;
	}

	/**
	 * Returned as stored; with the default of 0.0, multiplying by a rate that was never set gives
	 * 0 instead of raising an error.
	 */
	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public String getCopType() {
		return copType;
	}

	public void setCopType(String copType) {
		this.copType = copType;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getPayMemo() {
		return payMemo;
	}

	public void setPayMemo(String payMemo) {
		this.payMemo = payMemo;
	}

	public int getRowNo() {
		return rowNo;
	}

	public void setRowNo(int rowNo) {
		this.rowNo = rowNo;
	}

	public double getOverage() {
		return overage;
	}

	public void setOverage(double overage) {
		this.overage = overage;
	}

	public String getRefCode() {
		return refCode;
	}

	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}

	public long getCouponPolicyId() {
		return couponPolicyId;
	}

	public void setCouponPolicyId(long couponPolicyId) {
		this.couponPolicyId = couponPolicyId;
	}

	public long getTrace() {
		return trace;
	}

	public void setTrace(long trace) {
		this.trace = trace;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public long getCouponTraceSeqno() {
		return couponTraceSeqno;
	}

	public void setCouponTraceSeqno(long couponTraceSeqno) {
		this.couponTraceSeqno = couponTraceSeqno;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getCouponGroup() {
		return couponGroup;
	}

	public void setCouponGroup(String couponGroup) {
		this.couponGroup = couponGroup;
	}

	public double getCouponBalance() {
		return couponBalance;
	}

	public void setCouponBalance(double couponBalance) {
		this.couponBalance = couponBalance;
	}

	public String getConsumersId() {
		return consumersId;
	}

	public void setConsumersId(String consumersId) {
		this.consumersId = consumersId;
	}

	public String getPayCode() {
		return payCode;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getCouponEventScd() {
		return couponEventScd;
	}

	public void setCouponEventScd(String couponEventScd) {
		this.couponEventScd = couponEventScd;
	}

	public String getPayNo() {
		return payNo;
	}

	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}

	public String getRownoId() {
		return rownoId;
	}

	public void setRownoId(String rownoId) {
		this.rownoId = rownoId;
	}

	public String getCouponIsClass() {
		return couponIsClass;
	}

	public void setCouponIsClass(String couponIsClass) {
		this.couponIsClass = couponIsClass;
	}

	public String getDxtype() {
		return dxtype;
	}

	public void setDxtype(String dxtype) {
		this.dxtype = dxtype;
	}

	public double getCashCost() {
		return cashCost;
	}

	public void setCashCost(double cashCost) {
		this.cashCost = cashCost;
	}

	public double getRoundUpOverageValue() {
		return roundUpOverageValue;
	}

	public void setRoundUpOverageValue(double roundUpOverageValue) {
		this.roundUpOverageValue = roundUpOverageValue;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public int getInstallmentTerms() {
		return installmentTerms;
	}

	public void setInstallmentTerms(int installmentTerms) {
		this.installmentTerms = installmentTerms;
	}

	public double getFirstInstallmentAmount() {
		return firstInstallmentAmount;
	}

	public void setFirstInstallmentAmount(double firstInstallmentAmount) {
		this.firstInstallmentAmount = firstInstallmentAmount;
	}

	public String getFirstPaymentDueDate() {
		return firstPaymentDueDate;
	}

	public void setFirstPaymentDueDate(String firstPaymentDueDate) {
		this.firstPaymentDueDate = firstPaymentDueDate;
	}

	public String getFinalPyamentDueDate() {
		return finalPyamentDueDate;
	}

	public void setFinalPyamentDueDate(String finalPyamentDueDate) {
		this.finalPyamentDueDate = finalPyamentDueDate;
	}

	public String getPosEntryMode() {
		return posEntryMode;
	}

	public void setPosEntryMode(String posEntryMode) {
		this.posEntryMode = posEntryMode;
	}

	public String getDeliveryMemoNumber() {
		return deliveryMemoNumber;
	}

	public void setDeliveryMemoNumber(String deliveryMemoNumber) {
		this.deliveryMemoNumber = deliveryMemoNumber;
	}

	public String getTrackData() {
		return trackData;
	}

	public void setTrackData(String trackData) {
		this.trackData = trackData;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAdditionalData() {
		return additionalData;
	}

	public void setAdditionalData(String additionalData) {
		this.additionalData = additionalData;
	}

	public double getMonthlyInstallment() {
		return monthlyInstallment;
	}

	public void setMonthlyInstallment(double monthlyInstallment) {
		this.monthlyInstallment = monthlyInstallment;
	}
}
