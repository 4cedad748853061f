/*
 * Builds a points-account record that exchanges points against a sale or reverses that exchange.
 * It has four constructors, which take their values from the cached order with a points request,
 * the cached order with a payment line, a stored JSON record, or the cached order with both a
 * request and a payment. The order-based constructors copy the shop, terminal, flow number, serial
 * and operator from the cached order, and the card number from its consumer data. Every
 * constructor leaves the password and notes empty.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@Data
@ToString
public class R10PointAcc implements Serializable {

	private static final long serialVersionUID = 1L;
	private String vtype; // 账户类型|String
	private Long vseqno; // 账户号码|Long
	private String posid; // 交易机号|String
	private String sheetno; // 交易流水|String
	private Long listno; // 明细号|Long
	private String mkt; // 商场(门店)代号|String
	private String cashierid; // 交易收银员|String
	private String cardno; // 卡号|String
	private String password; // 卡密码|String
	private String paycode; // 支付代码|String
	private Double point; // 积分值|Double
	private Double salevalue; // 抵扣额|Double
	private String notes; // 用户信息备注|String

	/** 积分兑换引入计算 */
	public R10PointAcc(CacheModel cache, R10PointAccIn r10PointAccIn, String type) {
		this.vtype = type;
		this.vseqno = r10PointAccIn.getSqno();
		this.mkt = cache.getOrder().getShopCode();
		this.posid = cache.getOrder().getTerminalNo();
		this.sheetno = cache.getOrder().getFlowNo();
		// Long.parseLong throws NumberFormatException if the order's terminal serial is null or
		// not a decimal integer, so the serial must be numeric before any order-based constructor
		// runs.
		this.listno = Long.parseLong(cache.getOrder().getTerminalSno());
		this.cashierid = cache.getOrder().getTerminalOperator();
		this.cardno = cache.getOrder().getConsumersData().getConsumersCard();
		this.password = "";
		this.paycode = r10PointAccIn.getPayCode();
		this.point = r10PointAccIn.getPoint();
		// The deduction is the request's points times its rate through ManipulatePrecision.mul;
		// for example, 200 points at rate 0.01 gives 2.0.
		this.salevalue = ManipulatePrecision.mul(r10PointAccIn.getPoint(), r10PointAccIn.getPointRate());
		this.notes = "";
	}

	/** 积分支付反积分兑换引入计算 */
	public R10PointAcc(CacheModel cache, Payment payment, String type) {
		this.vtype = type;
		// The payment's reference code must parse as a long, because it becomes the account
		// number.
		this.vseqno = Long.parseLong(payment.getRefCode());
		this.mkt = cache.getOrder().getShopCode();
		this.posid = cache.getOrder().getTerminalNo();
		this.sheetno = cache.getOrder().getFlowNo();
		this.listno = Long.parseLong(cache.getOrder().getTerminalSno());
		this.cashierid = cache.getOrder().getTerminalOperator();
		this.cardno = cache.getOrder().getConsumersData().getConsumersCard();
		this.password = "";
		this.paycode = payment.getPayCode();
		// When the payment memo is R10POINTVIRTUE, the point count comes from the cash cost;
		// otherwise it comes from the payment amount.
		if("R10POINTVIRTUE".equals(payment.getPayMemo()))
			this.point = payment.getCashCost();
		else
			this.point = payment.getAmount();
		this.salevalue = payment.getMoney();
		this.notes = "";
	}
	
	/** 积分兑换反积分兑换引入计算 */
	public R10PointAcc(JSONObject integralData, String type) {
		// fastjson's getLong and getDouble return null for absent keys, so those boxed fields stay
		// null when the stored record lacks them.
		this.vtype = integralData.getString("type");
		this.vseqno = integralData.getLong("seqno");
		this.mkt = integralData.getString("shopCode");
		this.posid = integralData.getString("terminalNo");
		this.sheetno = integralData.getString("flowNo");
		this.listno = integralData.getLong("terminalSno");
		this.cashierid = integralData.getString("terminalOperator");
		this.cardno = integralData.getString("consumersCard");
		this.password = "";
		this.paycode = integralData.getString("payCode");
		this.point = integralData.getDouble("point");
		this.salevalue = integralData.getDouble("amount");
		this.notes = "";
	}

	/** 积分兑换对冲引入计算 */
	public R10PointAcc(CacheModel cache, R10PointAccIn r10PointAccIn,Payment payment, String type) {
		this.vtype = type;
		this.vseqno = r10PointAccIn.getSqno();
		this.mkt = cache.getOrder().getShopCode();
		this.posid = cache.getOrder().getTerminalNo();
		this.sheetno = cache.getOrder().getFlowNo();
		this.listno = Long.parseLong(cache.getOrder().getTerminalSno());
		this.cashierid = cache.getOrder().getTerminalOperator();
		this.cardno = cache.getOrder().getConsumersData().getConsumersCard();
		this.password = "";
		this.paycode = r10PointAccIn.getPayCode();
		if("R10POINTVIRTUE".equals(payment.getPayMemo()))
			this.point = payment.getCashCost();
		else
			this.point = payment.getAmount();
		// The point count comes from the payment, but the deduction is the request's points times
		// the payment's rate; for example, 500 points at rate 0.02 gives 10.0.
		this.salevalue = ManipulatePrecision.mul(r10PointAccIn.getPoint(), payment.getRate());
		this.notes = "";
	}
}
