/*
 * Holds a front-end query about an earlier sale or refund and turns the service's answer into
 * Payment rows. creatPrePayment builds a template Payment from this input and the cached order.
 * creatPayment then clones that template once per fund in the returned data, choosing the batch
 * number by query type. The fields marked allowNull = true describe the payment to record, while
 * queryType, idSheetNo and orderNo also feed SaleQueryRequest.
 */
package com.calnotor.business.model.allVpay.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PosField;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import com.calnotor.business.javaPos.struct.allVpay.response.ZhongbaiData;
import com.calnotor.business.javaPos.struct.allVpay.response.ZhongbaiFund;
import com.calnotor.business.util.UUIDUtils;

import java.util.ArrayList;
import java.util.List;

public class ZhongbaiSaleQueryIn extends AbstractInModel {
	private static final long serialVersionUID = 1L;

	private String queryType;    //查询类型，1按订单号查询，4按退款号查询
	private String idSheetNo;    //原请求的pos店内单号
	private String orderNo;      //原请求的order_sys_no
	
	private String payType;

	@PosField(allowNull = true)
	private String refundNo;
	
	@PosField(allowNull = true)
	private double money;
	
	@PosField(allowNull = true)
	private double rate;

	@PosField(allowNull = true)
	private String precision;
	
	private String payCode;
	
	@PosField(allowNull = true)
	private String cutMode;

	/**
	 * Returns null for any JSON input.
	 */
	@Override
	public AbstractInModel transfer(JSONObject jsonParams) {
		return null;
	}

	public String getIdSheetNo() {
		return idSheetNo;
	}

	public void setIdSheetNo(String idSheetNo) {
		this.idSheetNo = idSheetNo;
	}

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

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public String getPrecision() {
		return precision;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayCode() {
		return payCode;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public String getCutMode() {
		return cutMode;
	}

	public void setCutMode(String cutMode) {
		this.cutMode = cutMode;
	}

	/**
	 * Money and amount both take the input's money, and the terminal serial number comes from
	 * idSheetNo. The row number is one past the order's payment count, e.g. 2 payments give row 3.
	 */
	public static Payment creatPrePayment(ZhongbaiSaleQueryIn in,CacheModel order)
    {
    	Payment payment = new Payment();
		payment.setPuid(UUIDUtils.buildPuid());
		payment.setPayCode(in.getPayCode());
		payment.setPayType(in.getPayType());
        payment.setMoney(in.getMoney());
        payment.setAmount(in.getMoney());
        payment.setRate(in.getRate());
		payment.setPrecision(in.getPrecision());
		payment.setFlag("1");
		payment.setTerminalNo(in.getTerminalNo());
		payment.setTerminalSno(in.getIdSheetNo());
        payment.setRowno(order.getPayments().size()+1);
        payment.setPrcutMode(in.getCutMode());
        return payment;
    }
    
    public static List<Payment> creatPayment(Payment Temp,ZhongbaiData data,String queryType){
    	List<Payment> payments=  new ArrayList<>();
    	// Query type "1" uses the returned order number as the batch number and "4" uses the
    	// refund number; any other type leaves the template's batch number unchanged. The template
    	// passed in is modified.
    	if("1".equals(queryType))
		{
			Temp.setBatchNo(data.getOrderNo());
		}
    	else if("4".equals(queryType))
		{
			Temp.setBatchNo(data.getRefundNo());
		}
		List<ZhongbaiFund> funds = data.getFunds();
		// Each fund becomes one clone with a fresh puid and a row number equal to the template row
		// plus the index. No pay name is set here, unlike the refund path, and an empty fund list
		// yields an empty result list.
		for (int i = 0; i < funds.size(); i++) {
			Payment pay = (Payment)Temp.clone();
			pay.setPuid(UUIDUtils.buildPuid());
			pay.setPayNo(funds.get(i).getBatch());
			pay.setPayCode(funds.get(i).getCode());
			pay.setRowno(pay.getRowno()+i);
			pay.setRefCode(funds.get(i).getPayno());
			// The fund amount is given in cents, as on the refund path, and cut to 2 decimals,
			// so 1250 becomes 12.5. Money is set to the same amount, as in the template.
			pay.setAmount(ManipulatePrecision.doubleConvert(ManipulatePrecision.div(funds.get(i).getJe(), 100.0),2,0));
			// Unlike the refund path, the template's rate is not applied to money.
			pay.setMoney(pay.getAmount());
			payments.add(pay);
		}
		return payments;
    }
}
