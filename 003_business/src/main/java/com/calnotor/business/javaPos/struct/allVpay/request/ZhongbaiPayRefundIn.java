/*
 * Carries the fields of a refund request (payCode, orderNo, refundNo, money, refundMoney) and
 * turns them into Payment records. creatPreRefungPayment first builds a template payment from
 * these fields and the cached order. Once the service returns ZhongbaiData, creatRefundPayment
 * clones that template once per returned fund. It fills each clone with the fund's name, code,
 * amount and original pay number. transfer always returns null.
 */
package com.calnotor.business.javaPos.struct.allVpay.request;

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

public class ZhongbaiPayRefundIn extends AbstractInModel{
	private static final long serialVersionUID = 1L;
	/**
	 * payCode, money and refundMoney are marked allowNull; orderNo and refundNo have no PosField
	 * annotation.
	 */
	@PosField(allowNull = true)
	private String payCode;
	
	private String orderNo; 			//退款单号

	private String refundNo; 			//退货单号

	@PosField(allowNull = true)
	private double money;				//退款金额
	
	@PosField(allowNull = true)
	private double refundMoney;		// 实退金额
	
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getRefundNo() {
		return refundNo;
	}
	public void setRefundNo(String refundNo) {
		this.refundNo = refundNo;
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
	public String getPayCode() {
		return payCode;
	}
	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}
	/**
	 * money comes from the request's money, amount from its refundMoney, and flag is "1". rowno
	 * follows the existing payments, so an order with 3 payments gives row 4.
	 */
	public static Payment creatPreRefungPayment(ZhongbaiPayRefundIn in,CacheModel order) {
		Payment payment = new Payment();
		payment.setPuid(UUIDUtils.buildPuid());	
		payment.setMoney(in.getMoney());
		payment.setAmount(in.getRefundMoney());
		payment.setFlag("1");
		payment.setTerminalNo(order.getOrder().getTerminalNo());
		payment.setTerminalSno(order.getOrder().getTerminalSno());
		payment.setRowno(order.getPayments().size()+1);
		payment.setPayCode(in.getPayCode());
		return payment;
	}
	
	public static List<Payment> creatRefundPayment(Payment refundTemp, ZhongbaiData data){
		List<Payment> payments = new ArrayList<>();
		// Sets the batch number on the caller's template itself, before cloning, so every clone
		// carries the refund number.
		refundTemp.setBatchNo(data.getRefundNo());
		List<ZhongbaiFund> funds = data.getFunds();
		for (int i = 0; i < funds.size(); i++) {
			// Every clone gets a fresh puid, so no two returned payments share one.
			Payment pay = (Payment) refundTemp.clone();
			pay.setPuid(UUIDUtils.buildPuid());
			pay.setPayNo(data.getRefundNo());
			pay.setPayName(funds.get(i).getName());
			pay.setPayCode(funds.get(i).getCode());
			// Rows count up from the template's row, so a template at row 4 with three funds gives
			// rows 4, 5 and 6.
			pay.setRowno(pay.getRowno() + i);
			// The fund's je is divided by 100.0, so 1250 gives 12.5. money is then that amount
			// times the rate copied from the template, which is 12.5 at rate 1.
			pay.setAmount(ManipulatePrecision.div(funds.get(i).getJe(),100.0));
			pay.setMoney(ManipulatePrecision.mul(pay.getAmount(), pay.getRate()));
			pay.setRefCode(funds.get(i).getPayno()); //系统内部原支付单号
			payments.add(pay);
		}
		
		return payments;
	}
	/**
	 * Always returns null, whatever param holds.
	 */
	@Override
	public AbstractInModel transfer(JSONObject param) {
		return null;
	}


}
