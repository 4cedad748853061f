/*
 * Parses one fixed-width pay reply string into fields by slicing it at set character offsets and
 * trimming each slice. The constructor does all the work. It reads thirteen head fields from 0 to
 * 652. Only if the string runs past 717 characters does it read a pay-detail block, whose record
 * count comes from a six-character header at 716. Only if text remains after that block does it
 * read a discount block with its own header. Pay-detail records are 70 characters each and
 * discount records 230. RefundPayResponse also uses the nested PayDetail and DiscountDetail beans.
 */
package com.calnotor.business.javaPos.struct.allVpay.response;

import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.struct.allVpay.PayCommon;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * String and list fields stay null when the constructor gets a null or empty string; parsed values
 * are kept as trimmed text with no number or date conversion.
 */
public class PayResponse extends PayCommon {
	
	/**
	 * 支付返回报文
	 */
	String messageLen;			//消息长度
	String returnCode;			//返回码
	String businessResult;		//业务结果
	String returnResult;		//返回结果
	String createTime;			//交易时间
	String idSheetNo;			//单号
	String payOrderId;			//支付订单号
	String actualCharge;		//实收金额
	String discounts;			//优惠总金额
	String otherDiscounts;		//其他优惠
	String payShopName;			//支付门店名称
	String payShopCode;			//支付门店编号
	String qrcodeUrl;			//二维码链接
	String payMemo;				//备注[暂无]
	String alipayAccount;		//支付宝账号信息
	String alipayAccountId;		//支付宝账号ID信息
	double remainValue;			//剩余金额
	double oughtPay;			//应付金额
	double overageValue;		//找零
	double existPay;			//已付金额

	
	/**
	 * Trimmed six-character block header; the characters after its first three give the number of
	 * pay-detail records.
	 */
	String payDetailsDefine;	//支付实收数据
	/**
	 * Null until the detail block is parsed; an empty list when the header count is zero.
	 */
	List<PayDetail> payDetails;	
	
	/**
	 * Header of the discount block, read right after the last pay-detail record; same count rule
	 * as payDetailsDefine.
	 */
	String discountDetailsDefine;//优惠数据
	String extMsg1;				//扩展信息(JSON)
	String mechineDiscount;		//商户优惠金额(分)
	String channelDiscount;		//渠道优惠金额(分)
	String accountId;			//付款账号
	/**
	 * Null unless text follows the pay-detail block.
	 */
	List<DiscountDetail> discountDetails;
	

	/**
	 * Convert.newSubString is called with start and end character positions, and each slice is
	 * trimmed so field padding is dropped. A count header that fails to parse throws out of the
	 * constructor, so callers never receive a partly filled object.
	 */
	public PayResponse(String result){
		// StringUtils.isEmpty treats null and "" alike, so both give an empty response rather than
		// an exception.
		if(!StringUtils.isEmpty(result)){
			// Head layout as start-end: messageLen 0-6, returnCode 6-22, businessResult 22-38,
			// returnResult 38-338 (300 chars), createTime 338-352, idSheetNo 352-416, payOrderId
			// 416-480, three 12-char amounts 480-516, payShopName 516-548, payShopCode 548-588,
			// qrcodeUrl 588-652.
			this.setMessageLen(Convert.newSubString(result, 0, 6).trim());
			this.setReturnCode(Convert.newSubString(result, 6, 22).trim());
			this.setBusinessResult(Convert.newSubString(result, 22, 38).trim());
			this.setReturnResult(Convert.newSubString(result, 38, 338).trim());
			this.setCreateTime(Convert.newSubString(result, 338, 352).trim());
			this.setIdSheetNo(Convert.newSubString(result, 352, 416).trim());
			this.setPayOrderId(Convert.newSubString(result, 416, 480).trim());
			this.setActualCharge(Convert.newSubString(result, 480, 492).trim());
			this.setDiscounts(Convert.newSubString(result, 492, 504).trim());
			this.setOtherDiscounts(Convert.newSubString(result, 504, 516).trim());
			this.setPayShopName(Convert.newSubString(result, 516, 548).trim());
			this.setPayShopCode(Convert.newSubString(result, 548, 588).trim());
			this.setQrcodeUrl(Convert.newSubString(result, 588, 652).trim());
			// The detail section is optional: shorter replies end after the head and leave
			// payDetails and discountDetails null.
			if(result.length() > 717){
				this.setPayDetailsDefine(Convert.newSubString(result, 716, 722).trim());
				// The header is trimmed before substring(3), so the count is whatever follows its
				// third remaining character; a header whose last three characters are 002 gives
				// size 2. Non-numeric text throws NumberFormatException, and a trimmed header
				// shorter than three characters throws StringIndexOutOfBoundsException.
				int size = Integer.valueOf(this.getPayDetailsDefine().substring(3));
				// Block end is 722 plus 70 per record; with size 2 the records fill 722-862 and
				// any discount header starts at 862.
				int payDetailsEndLen = 722 + 70*size;
				// Left untrimmed so each record's offsets stay aligned with 70*i.
				String payDetailsStr = Convert.newSubString(result, 722, payDetailsEndLen);
				List<PayDetail> pdList = new ArrayList<PayDetail>();
				for(int i=0;i<size;i++){
					// Record i spans 70*i to 70*i+70 inside the block; for i = 1 that is 70-140,
					// which is 792-862 of the reply.
					String payDetailStr = Convert.newSubString(payDetailsStr, 70*i, 70*i+70);
					PayDetail payDetail = new PayDetail();
					// Record layout: code 16 chars, name 30, amount 12, memo 12, adding up to the
					// 70-char stride.
					payDetail.setPayDetailCode(Convert.newSubString(payDetailStr, 0, 16).trim());
					payDetail.setPayDetailName(Convert.newSubString(payDetailStr, 16, 46).trim());
					payDetail.setPayDetailAmount(Convert.newSubString(payDetailStr, 46, 58).trim());
					payDetail.setPayDetailMemo(Convert.newSubString(payDetailStr, 58, 70).trim());
					pdList.add(payDetail);
				}
				this.setPayDetails(pdList);
				// Discounts are read only when the reply is longer than the end of the pay-detail
				// block, so a reply that stops exactly there leaves discountDetails null.
				if(result.length() > payDetailsEndLen){
					int discountDetailsDefineEnd = payDetailsEndLen + 6;
					this.setDiscountDetailsDefine(Convert.newSubString(result, payDetailsEndLen, discountDetailsDefineEnd).trim());
					// Same count rule and failure cases as the pay-detail header.
					int discountSize = Integer.valueOf(this.getDiscountDetailsDefine().substring(3));
					// Each discount record is 230 characters; with pay size 2 and discount size 1,
					// the header sits at 862-868 and the record at 868-1098.
					int discountsEndLen = discountDetailsDefineEnd + 230*discountSize;
					String discountDetailsStr = Convert.newSubString(result, discountDetailsDefineEnd, discountsEndLen);
					List<DiscountDetail> disDetailList = new ArrayList<DiscountDetail>();
					for(int i=0;i<discountSize;i++){
						// Record i is sliced from the untrimmed block starting at 230*i.
						String discountDetailStr = Convert.newSubString(discountDetailsStr, 230*i, 230*i+230);
						DiscountDetail discountDetail = new DiscountDetail();
						// Record layout in characters: type 30, name 20, goods id 20, goods name
						// 40, quantity 10, coupon id 32, then four 12-char fields for coupon
						// amount, investor type, investor name and investment amount, and a
						// 30-char memo, for 230 in all.
						discountDetail.setDiscountType(Convert.newSubString(discountDetailStr, 0, 30).trim());
						discountDetail.setDiscountName(Convert.newSubString(discountDetailStr, 30, 50).trim());
						discountDetail.setDiscountGoodsId(Convert.newSubString(discountDetailStr, 50, 70).trim());
						discountDetail.setDiscountGoodsName(Convert.newSubString(discountDetailStr, 70, 110).trim());
						discountDetail.setDiscountGoodsQty(Convert.newSubString(discountDetailStr, 110, 120).trim());
						discountDetail.setDiscountCouponId(Convert.newSubString(discountDetailStr, 120, 152).trim());
						discountDetail.setDiscountCouponAmount(Convert.newSubString(discountDetailStr, 152, 164).trim());
						discountDetail.setDiscountInvestorType(Convert.newSubString(discountDetailStr, 164, 176).trim());
						discountDetail.setDiscountInvestorName(Convert.newSubString(discountDetailStr, 176, 188).trim());
						discountDetail.setDiscountInvestmentAmount(Convert.newSubString(discountDetailStr, 188, 200).trim());
						discountDetail.setDiscountMemo(Convert.newSubString(discountDetailStr, 200, 230).trim());
						disDetailList.add(discountDetail);
					}
					this.setDiscountDetails(disDetailList);
				}
			}
			
		}
	}
	
	/**
	 * One 70-character pay-detail record; every value, amount included, stays as trimmed text.
	 */
	public static class PayDetail{
		String payDetailCode;	//	实收代码。
		String payDetailName;	//	实收名称。
		String payDetailAmount;	//	实收金额。
		String payDetailMemo;	//	备注。
		public String getPayDetailCode() {
			return payDetailCode;
		}
		public void setPayDetailCode(String payDetailCode) {
			this.payDetailCode = payDetailCode;
		}
		public String getPayDetailName() {
			return payDetailName;
		}
		public void setPayDetailName(String payDetailName) {
			this.payDetailName = payDetailName;
		}
		public String getPayDetailAmount() {
			return payDetailAmount;
		}
		public void setPayDetailAmount(String payDetailAmount) {
			this.payDetailAmount = payDetailAmount;
		}
		public String getPayDetailMemo() {
			return payDetailMemo;
		}
		public void setPayDetailMemo(String payDetailMemo) {
			this.payDetailMemo = payDetailMemo;
		}
	}
	
	/**
	 * One 230-character discount record, also used as the element type of RefundPayResponse's
	 * discount list; every value is trimmed text.
	 */
	public static class DiscountDetail{
		String discountType;		//	优惠类型
		String discountName;		//	优惠名称
		String discountGoodsId;		//	优惠商品代码
		String discountGoodsName;	//	优惠商品名称
		String discountGoodsQty;	//	优惠商品数量
		String discountCouponId;	//	优惠劵代码
		String discountCouponAmount;	//	优惠券金额
		String discountInvestorType;	//	优惠投资方类型
		String discountInvestorName;	//	优惠投资方名称
		String discountInvestmentAmount;//	投资方金额
		String discountMemo;			//	备注
		public String getDiscountType() {
			return discountType;
		}
		public void setDiscountType(String discountType) {
			this.discountType = discountType;
		}
		public String getDiscountName() {
			return discountName;
		}
		public void setDiscountName(String discountName) {
			this.discountName = discountName;
		}
		public String getDiscountGoodsId() {
			return discountGoodsId;
		}
		public void setDiscountGoodsId(String discountGoodsId) {
			this.discountGoodsId = discountGoodsId;
		}
		public String getDiscountGoodsName() {
			return discountGoodsName;
		}
		public void setDiscountGoodsName(String discountGoodsName) {
			this.discountGoodsName = discountGoodsName;
		}
		public String getDiscountGoodsQty() {
			return discountGoodsQty;
		}
		public void setDiscountGoodsQty(String discountGoodsQty) {
			this.discountGoodsQty = discountGoodsQty;
		}
		public String getDiscountCouponId() {
			return discountCouponId;
		}
		public void setDiscountCouponId(String discountCouponId) {
			this.discountCouponId = discountCouponId;
		}
		public String getDiscountCouponAmount() {
			return discountCouponAmount;
		}
		public void setDiscountCouponAmount(String discountCouponAmount) {
			this.discountCouponAmount = discountCouponAmount;
		}
		public String getDiscountInvestorType() {
			return discountInvestorType;
		}
		public void setDiscountInvestorType(String discountInvestorType) {
			this.discountInvestorType = discountInvestorType;
		}
		public String getDiscountInvestorName() {
			return discountInvestorName;
		}
		public void setDiscountInvestorName(String discountInvestorName) {
			this.discountInvestorName = discountInvestorName;
		}
		public String getDiscountInvestmentAmount() {
			return discountInvestmentAmount;
		}
		public void setDiscountInvestmentAmount(String discountInvestmentAmount) {
			this.discountInvestmentAmount = discountInvestmentAmount;
		}
		public String getDiscountMemo() {
			return discountMemo;
		}
		public void setDiscountMemo(String discountMemo) {
			this.discountMemo = discountMemo;
		}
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIdSheetNo() {
		return idSheetNo;
	}

	public void setIdSheetNo(String idSheetNo) {
		this.idSheetNo = idSheetNo;
	}

	public String getPayOrderId() {
		return payOrderId;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public String getActualCharge() {
		return actualCharge;
	}

	public void setActualCharge(String actualCharge) {
		this.actualCharge = actualCharge;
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

	public String getQrcodeUrl() {
		return qrcodeUrl;
	}

	public void setQrcodeUrl(String qrcodeUrl) {
		this.qrcodeUrl = qrcodeUrl;
	}

	public String getPayMemo() {
		return payMemo;
	}

	public void setPayMemo(String payMemo) {
		this.payMemo = payMemo;
	}

	public String getPayDetailsDefine() {
		return payDetailsDefine;
	}

	public void setPayDetailsDefine(String payDetailsDefine) {
		this.payDetailsDefine = payDetailsDefine;
	}

	public String getExtMsg1() {
		return extMsg1;
	}

	public void setExtMsg1(String extMsg1) {
		this.extMsg1 = extMsg1;
	}

	public String getMechineDiscount() {
		return mechineDiscount;
	}

	public void setMechineDiscount(String mechineDiscount) {
		this.mechineDiscount = mechineDiscount;
	}

	public String getChannelDiscount() {
		return channelDiscount;
	}

	public void setChannelDiscount(String channelDiscount) {
		this.channelDiscount = channelDiscount;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * Returns the same list object the constructor built; null when the reply had no detail block.
	 */
	public List<PayDetail> getPayDetails() {
		return payDetails;
	}

	public void setPayDetails(List<PayDetail> payDetails) {
		this.payDetails = payDetails;
	}

	public String getDiscountDetailsDefine() {
		return discountDetailsDefine;
	}

	public void setDiscountDetailsDefine(String discountDetailsDefine) {
		this.discountDetailsDefine = discountDetailsDefine;
	}

	/**
	 * Null when the reply had no discount block, including every reply too short for a pay-detail
	 * block.
	 */
	public List<DiscountDetail> getDiscountDetails() {
		return discountDetails;
	}

	public void setDiscountDetails(List<DiscountDetail> discountDetails) {
		this.discountDetails = discountDetails;
	}

	public String getAlipayAccount() {
		return alipayAccount;
	}

	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}

	public String getAlipayAccountId() {
		return alipayAccountId;
	}

	public void setAlipayAccountId(String alipayAccountId) {
		this.alipayAccountId = alipayAccountId;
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
