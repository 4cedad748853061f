/*
 * Holds a front-end refund request for a prepaid payment and turns it into Payment rows.
 * creatPreRefungPayment first builds a template Payment from this input and the cached order. Once
 * the payment service answers, creatRefundPayment clones that template once per returned fund and
 * stamps each clone with the refund number, the fund identifiers and the amounts. The template's
 * row number and rate therefore decide the row numbers and money of every refund row.
 */
package com.calnotor.business.model.allVpay.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PosField;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import com.calnotor.business.javaPos.struct.allVpay.response.ZhongbaiData;
import com.calnotor.business.javaPos.struct.allVpay.response.ZhongbaiFund;
import com.calnotor.business.util.UUIDUtils;

import java.util.ArrayList;
import java.util.List;

public class ZhongbaiPayRefundIn extends AbstractInModel {
	private static final long serialVersionUID = 1L;
	private String payCode; 
	private String payType;
	private String terminalSno;
	private String orgOrderNo;
	private String refundNo;
	private String originalCreateTime;
	private double money;
	private double refundMoney;
	/**
	 * rate, precision and cutMode are marked allowNull = false, while the other fields carry no
	 * PosField mark.
	 */
	@PosField(allowNull = false)
	private double rate;
	@PosField(allowNull = false)
	private String precision;
	@PosField(allowNull = false)
	private String cutMode;

	public String getPayCode() {
		return payCode;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getTerminalSno() {
		return terminalSno;
	}

	public void setTerminalSno(String terminalSno) {
		this.terminalSno = terminalSno;
	}
	
	public String getOrgOrderNo() {
		return orgOrderNo;
	}

	public void setOrgOrderNo(String orgOrderNo) {
		this.orgOrderNo = orgOrderNo;
	}

	public String getRefundNo() {
		return refundNo;
	}

	public void setRefundNo(String refundNo) {
		this.refundNo = refundNo;
	}
	
	public String getPrecision() {
		return precision;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public String getCutMode() {
		return cutMode;
	}

	public void setCutMode(String cutMode) {
		this.cutMode = cutMode;
	}

	public String getOriginalCreateTime() {
		return originalCreateTime;
	}

	public void setOriginalCreateTime(String originalCreateTime) {
		this.originalCreateTime = originalCreateTime;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getRefundMoney() {
		return refundMoney;
	}

	public void setRefundMoney(double refundMoney) {
		this.refundMoney = refundMoney;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	@Override
	public String toString() {
		return "ZhongbaiPayRefundIn [payCode=" + payCode + ", payType=" + payType + ", terminalSno=" + terminalSno
				+ ", orgOrderNo=" + orgOrderNo + ", refundNo=" + refundNo + ", originalCreateTime=" + originalCreateTime
				+ ", money=" + money + ", refundMoney=" + refundMoney + ", rate=" + rate + ", precision=" + precision
				+ ", cutMode=" + cutMode + "]";
	}
	
	/**
	 * The row number is one past the order's current payment count, e.g. 3 existing payments give
	 * row 4. Amount holds the refund money and money holds the input's money, and the terminal
	 * number comes from the inherited field.
	 */
	public static Payment creatPreRefungPayment(ZhongbaiPayRefundIn in,CacheModel order){
		Payment payment = new Payment();
		payment.setPuid(UUIDUtils.buildPuid());
		payment.setPayCode(in.getPayCode());
		payment.setPayType(in.getPayType());
		payment.setMoney(in.getMoney());
		payment.setAmount(in.getRefundMoney());
		payment.setRate(in.getRate());
		payment.setPrecision(in.getPrecision());
		payment.setFlag("1");
		payment.setTerminalNo(in.getTerminalNo());
		payment.setTerminalSno(in.getTerminalSno());
        payment.setRowno(order.getPayments().size()+1);
        payment.setPrcutMode(in.getCutMode());
		return payment;
	}

	public static List<Payment> creatRefundPayment(Payment refundTemp,ZhongbaiData data){
		List<Payment> payments=  new ArrayList<>();
		// The batch number is set on the template before cloning, so every clone carries the
		// refund number; the caller's template object is changed as well.
		refundTemp.setBatchNo(data.getRefundNo());
		List<ZhongbaiFund> funds = data.getFunds();
		// An empty fund list yields an empty result list.
		for (int i = 0; i < funds.size(); i++) {
			Payment pay = (Payment)refundTemp.clone();
			pay.setPuid(UUIDUtils.buildPuid());
			pay.setPayNo(funds.get(i).getBatch());
			pay.setPayName(funds.get(i).getName());
			pay.setPayCode(funds.get(i).getCode());
			// Row numbers rise from the template's, e.g. template row 4 with three funds gives
			// rows 4, 5 and 6.
			pay.setRowno(pay.getRowno()+i);
			// Fund amounts arrive in cents and are scaled without rounding, e.g. 1250 gives 12.5.
			// Money then applies the template's rate, so a rate of 0.5 gives 6.25.
			pay.setAmount(Double.valueOf(funds.get(i).getJe()*0.01));
			//计算支付金额
			pay.setMoney(Double.valueOf(funds.get(i).getJe()*0.01)*pay.getRate());
			pay.setRefCode(funds.get(i).getPayno());
			payments.add(pay);
		}
		return payments;
	}
	
	/**
	 * Returns null for any JSON input.
	 */
	@Override
	public AbstractInModel transfer(JSONObject jsonParams) {
		return null;
	}
}
