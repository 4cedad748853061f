/*
 * Parses one fixed-width refund reply string and also keeps the raw text. The constructor stores
 * the input first. For a non-empty string it then slices ten head fields from 0 to 614 and trims
 * each one. Only when the string is longer than 614 does it read a six-character count header at
 * 614 and that many 70-character pay-detail records from 620, built as PayResponse.PayDetail with
 * the same record layout PayResponse uses.
 */
package com.calnotor.business.javaPos.struct.allVpay.response;

import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.struct.allVpay.PayCommon;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * String and list fields stay null for a null or empty reply, except result, which holds whatever
 * was passed in.
 */
public class RefundPayResponse extends PayCommon {
	
	String messageLen;			//消息长度
	String returnCode;			//返回码
	String businessResult;		//业务结果
	String returnResult;		//返回结果
	String idSheetNo;			//单号
	String originalIdSheetNo;	//原支付单号
	String refundMoney;			//退款金额
	String payShopName;			//支付门店名称
	String payShopCode;			//支付门店编号
	String refundPayMemo;		//备注
	double remainValue;			//剩余金额
	double oughtPay;			//应付金额
	double overageValue;		//找零
	double existPay;			//已付金额
	
	String payDetailsDefine;	//支付实收数据
	List<PayResponse.PayDetail> payDetails;	
	String discountDetailsDefine;	//优惠数据
	List<PayResponse.DiscountDetail> discountDetails;
	String discounts;			//优惠总金额(商户)
	String otherDiscounts;		//其他优惠(渠道)
	String result;				//原始返回报文
	
	public RefundPayResponse(String result){
		// Stored before the emptiness check, so getResult returns the input even when nothing else
		// is parsed.
		this.result = result;
		if(!StringUtils.isEmpty(result)){
			this.setMessageLen(Convert.newSubString(result, 0, 6).trim());
			this.setReturnCode(Convert.newSubString(result, 6, 22).trim());
			this.setBusinessResult(Convert.newSubString(result, 22, 38).trim());
			this.setReturnResult(Convert.newSubString(result, 38, 338).trim());
			// After the 0-338 prefix shared with PayResponse, the layout is idSheetNo 338-402,
			// originalIdSheetNo 402-466, refundMoney 466-478, payShopName 478-510, payShopCode
			// 510-550, refundPayMemo 550-614; unlike PayResponse there is no time or order id.
			this.setIdSheetNo(Convert.newSubString(result, 338, 402).trim());
			this.setOriginalIdSheetNo(Convert.newSubString(result, 402, 466).trim());
			this.setRefundMoney(Convert.newSubString(result, 466, 478).trim());
			this.setPayShopName(Convert.newSubString(result, 478, 510).trim());
			this.setPayShopCode(Convert.newSubString(result, 510, 550).trim());
			this.setRefundPayMemo(Convert.newSubString(result, 550, 614).trim());
			// A reply of exactly 614 characters ends after the memo and leaves payDetails null;
			// any longer reply must carry a count header.
			if(result.length() > 614){
				this.setPayDetailsDefine(Convert.newSubString(result, 614, 620).trim());
				// The count is the trimmed header's text after its third character; non-numeric
				// text throws NumberFormatException out of the constructor.
				int size = Integer.valueOf(this.getPayDetailsDefine().substring(3));
				// With size 3 the records fill 620 to 620+210 = 830.
				int payDetailsEndLen = 620 + 70*size;
				String payDetailsStr = Convert.newSubString(result, 620, payDetailsEndLen);
				List<PayResponse.PayDetail> pdList = new ArrayList<PayResponse.PayDetail>();
				for(int i=0;i<size;i++){
					// Record i is sliced from the untrimmed block at 70*i so offsets stay aligned.
					String payDetailStr = Convert.newSubString(payDetailsStr, 70*i, 70*i+70);
					PayResponse.PayDetail payDetail = new PayResponse.PayDetail();
					// Same 16/30/12/12 record layout as PayResponse.
					payDetail.setPayDetailCode(Convert.newSubString(payDetailStr, 0, 16).trim());
					payDetail.setPayDetailName(Convert.newSubString(payDetailStr, 16, 46).trim());
					payDetail.setPayDetailAmount(Convert.newSubString(payDetailStr, 46, 58).trim());
					payDetail.setPayDetailMemo(Convert.newSubString(payDetailStr, 58, 70).trim());
					pdList.add(payDetail);
				}
				this.setPayDetails(pdList);
			}
			
		}
	}
	
	/**
	 * Returns the reply exactly as passed to the constructor, untrimmed and possibly null or
	 * empty.
	 */
	public String getResult() {
		return result;
	}

	public String getDiscountDetailsDefine() {
		return discountDetailsDefine;
	}

	public void setDiscountDetailsDefine(String discountDetailsDefine) {
		this.discountDetailsDefine = discountDetailsDefine;
	}

	public List<PayResponse.DiscountDetail> getDiscountDetails() {
		return discountDetails;
	}

	public void setDiscountDetails(List<PayResponse.DiscountDetail> discountDetails) {
		this.discountDetails = discountDetails;
	}

	public String getDiscounts() {
		return discounts;
	}

	public void setDiscounts(String discounts) {
		this.discounts = discounts;
	}

	public String getOtherDiscounts() {
		return otherDiscounts;
	}

	public void setOtherDiscounts(String otherDiscounts) {
		this.otherDiscounts = otherDiscounts;
	}

	public String getMessageLen() {
		return messageLen;
	}

	public void setMessageLen(String messageLen) {
		this.messageLen = messageLen;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getBusinessResult() {
		return businessResult;
	}

	public void setBusinessResult(String businessResult) {
		this.businessResult = businessResult;
	}

	public String getReturnResult() {
		return returnResult;
	}

	public void setReturnResult(String returnResult) {
		this.returnResult = returnResult;
	}

	public String getIdSheetNo() {
		return idSheetNo;
	}

	public void setIdSheetNo(String idSheetNo) {
		this.idSheetNo = idSheetNo;
	}

	public String getOriginalIdSheetNo() {
		return originalIdSheetNo;
	}

	public void setOriginalIdSheetNo(String originalIdSheetNo) {
		this.originalIdSheetNo = originalIdSheetNo;
	}

	public String getRefundMoney() {
		return refundMoney;
	}

	public void setRefundMoney(String refundMoney) {
		this.refundMoney = refundMoney;
	}

	public String getPayShopName() {
		return payShopName;
	}

	public void setPayShopName(String payShopName) {
		this.payShopName = payShopName;
	}

	public String getPayShopCode() {
		return payShopCode;
	}

	public void setPayShopCode(String payShopCode) {
		this.payShopCode = payShopCode;
	}

	public String getRefundPayMemo() {
		return refundPayMemo;
	}

	public void setRefundPayMemo(String refundPayMemo) {
		this.refundPayMemo = refundPayMemo;
	}

	public String getPayDetailsDefine() {
		return payDetailsDefine;
	}

	public void setPayDetailsDefine(String payDetailsDefine) {
		this.payDetailsDefine = payDetailsDefine;
	}

	public List<PayResponse.PayDetail> getPayDetails() {
		return payDetails;
	}

	public void setPayDetails(List<PayResponse.PayDetail> payDetails) {
		this.payDetails = payDetails;
	}

	public double getRemainValue() {
		return remainValue;
	}

	public void setRemainValue(double remainValue) {
		this.remainValue = remainValue;
	}

	public double getOughtPay() {
		return oughtPay;
	}

	public void setOughtPay(double oughtPay) {
		this.oughtPay = oughtPay;
	}

	public double getOverageValue() {
		return overageValue;
	}

	public void setOverageValue(double overageValue) {
		this.overageValue = overageValue;
	}

	public double getExistPay() {
		return existPay;
	}

	public void setExistPay(double existPay) {
		this.existPay = existPay;
	}
}
