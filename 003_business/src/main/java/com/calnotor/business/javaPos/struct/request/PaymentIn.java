/*
 * Holds one payment entry sent by the front end and turns it into a POS payment row. An instance
 * is built from JSON by transfer, which lets fastjson create a new PaymentIn from the JSONObject's
 * keys. The static creatPayment then copies most of its fields, plus the terminal number, serial
 * number and origin sheet number of the cached order, into a fresh Payment. The row number comes
 * from the size of the cached order's payment list, so that list and the order object must exist
 * when it is called. equals, hashCode and toString cover every field declared in this class but
 * none inherited from AbstractInModel.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.util.UniqueID;

/**
 * Input model for a single payment line; the numeric fields are primitives, so any key missing
 * from the incoming JSON leaves them at 0 or false rather than null.
 */
public class PaymentIn extends AbstractInModel {
	/**
	 * Fixed serialization version identifier for this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Only the value "1" has an effect: creatPayment then sets the Payment's popFlag to "1"; any
	 * other value, including null, leaves popFlag untouched.
	 */
	private String scene;  //场景
	private String payCode;//付款代码
	private String payName;//付款名称
	private String payNo;//付款凭证号
	/**
	 * Copied as is into the Payment's payType; nothing here checks it against payCode.
	 */
	private String payType;//付款类型，与付款代码本身属性有关，某些可以是多支付通道一致
	/**
	 * Entered amount in the payment's own currency; creatPayment copies it unchanged and does not
	 * convert it with rate.
	 */
	private double amount; //付款输入金额(外币输入值)
	private double rate; //付款汇率(外币汇率)
	/**
	 * Passed through to the Payment as given; no change or charge amount is computed from it here.
	 */
	private double chargeRate;  //找零率
	/**
	 * Taken as already converted by the client: creatPayment does not compute amount times rate,
	 * so an input of amount 100 at rate 0.9 with no money key yields a Payment with money 0, not
	 * 90.
	 */
	private double money; //付款折本位币金额
	/**
	 * Copied unchanged into the Payment's overage; this class does not check it against isOverage
	 * or isAllowCharge.
	 */
	private double overage; //超出可找零的部分(溢余部分,比如说超过支票)
	/**
	 * A long primitive, so a missing key gives 0; creatPayment stores it as the Payment's trace.
	 */
	private long misTraceId;//支付请求传票
	private String misTerminalId;//支付请求终端号
	private String misMerchantId;//支付请求商户号
	private String misBatchNo;//支付请求批次
	/**
	 * Stored on the Payment as refCode, not under a field of the same name.
	 */
	private String misReferenceNo;//支付请求参考号码
	/**
	 * creatPayment keeps only "2" and "3" as given; null, "1" or any other string becomes "1" on
	 * the Payment.
	 */
	private String flag;//付款出来标识 1-正常支付 2-金额折扣支付 3-付款方式折扣支付
	private double discountValue;//付款折扣金额
	private double merchantDiscountValue;//商家折扣金额
	private double payChannelDiscountValue;//支付渠道折扣金额
	/**
	 * A "0"/"1" string, not a boolean, and copied verbatim, so a value such as "Y" reaches the
	 * Payment without conversion.
	 */
	private String isAllowCharge;//是否可以找零 0-否 1-是
	private String isOverage;//是否允许溢余 0-否 1-是
	private double minVal;//最小限额
	private double maxVal;//最大限额
	/**
	 * Reaches the Payment through setPrcutMode, so it is named differently there.
	 */
	private String cutMode;//截取方式 0-不截取 1-进整 2-舍去
	private String precision;//截取精度 0-个位 1-角 2-分
	//授权码
	private String authCode;

	//券余额
	private double couponBalance;
	
	//octopus payment fields
	private boolean octopusIsSmart;
	/**
	 * Kept as a raw string; no date or time parsing happens in this class.
	 */
	private String octopusTranscationTime;
	private String octopusLastAddValDate;
	private String octopusLastAddValType;


	/**
	 * Only compared, hashed and printed here; creatPayment does not copy it to the Payment.
	 */
	private String needHidePayNo;

	//支付方式备忘录
	private String payMemo;
	private String description;
	/**
	 * Not copied by creatPayment; it only takes part in equals, hashCode and toString.
	 */
	private double newRateAmt;
	/**
	 * Not copied by creatPayment, like newRateAmt.
	 */
	private String isCalcForRate;

	/**
	 * Separate from misTerminalId; creatPayment copies misTerminalId and misMerchantId but neither
	 * this field nor merchantId.
	 */
	private String terminalId;
	private String merchantId;
	private String trackData;
	/**
	 * 单号用于查询
	 */
	private String cusName;
	/**
	 * 支付类型：01-第三方、02-银行卡,03-全国统一银卡
	 */
	private String copType;

	/**
	 * The boolean getter is named with a get prefix instead of is, and equals, hashCode, toString
	 * and creatPayment all read the flag through it.
	 */
	public boolean getOctopusIsSmart() {
		return this.octopusIsSmart;
	}
	public void setOctopusIsSmart(boolean octopusIsSmart) {
		this.octopusIsSmart = octopusIsSmart;
	}

	/**
	 * 将JSON参数转化为实体类对象
	 * @param jsonParams  json格式参数
	 * @return
	 */
	@Override
	public AbstractInModel transfer(JSONObject jsonParams){
		return JSON.toJavaObject(jsonParams, PaymentIn.class);
	}
	/**
	 * 将自身对象转化为POS付款对象
	 * @param paymentIn   前端payment列表对象
	 * @param order       CacheModel对象
	 * @return payment    POS付款对象
	 */
	public static Payment creatPayment(PaymentIn paymentIn,CacheModel order) {
		// Requires a non-null paymentIn and order, with order.getPayments() and order.getOrder()
		// non-null, or a NullPointerException follows. The new Payment is returned but not added
		// to the order's payment list; if the list is not grown between calls, consecutive calls
		// get the same row number.
		Payment payment = new Payment();
		//唯一标识
		payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
		//关联标识ID
		payment.setRownoId(payment.getPuid());
		//行号(机器自分配)
		payment.setRowno(order.getPayments().size() + 1);
		//付款标识  1-正常支付 2-金额折扣支付 3-付款方式折扣支付
		if("3".equals(paymentIn.getFlag())) {
			payment.setFlag("3");
		}else if("2".equals(paymentIn.getFlag())) {
			payment.setFlag("2");
		}else {
			payment.setFlag("1");
		}
		//小票机号
		payment.setTerminalNo(order.getOrder().getTerminalNo());
		//小票流水号
		payment.setTerminalSno(order.getOrder().getTerminalSno());
		//付款方式代码
		payment.setPayCode(paymentIn.getPayCode());
		//付款凭证(券)号
		payment.setPayNo(paymentIn.getPayNo());
		//汇率
		payment.setRate(paymentIn.getRate());
		//付款金额
		payment.setAmount(paymentIn.getAmount());
		//付款折本位币金额
		payment.setMoney(paymentIn.getMoney());
		//溢余额
		payment.setOverage(paymentIn.getOverage());
		//支付请求批次
		payment.setBatchNo(paymentIn.getMisBatchNo());
		//支付请求传票
		payment.setTrace(paymentIn.getMisTraceId());
		//支付请求终端号
		payment.setMisTerminalId(paymentIn.getMisTerminalId());
		//支付请求商户号
		payment.setMisMerchantId(paymentIn.getMisMerchantId());
		//支付请求参考号码
		payment.setRefCode(paymentIn.getMisReferenceNo());
		//付款折扣金额
		payment.setDiscountValue(paymentIn.getDiscountValue());
		//商家折扣金额
		payment.setMerchantDiscountValue(paymentIn.getMerchantDiscountValue());
		//支付渠道折扣金额
		payment.setPayChannelDiscountValue(paymentIn.getPayChannelDiscountValue());
		//找零率
		payment.setChargeRate(paymentIn.getChargeRate());
		//是否可找零 0-否 1-是
		payment.setIsAllowCharge(paymentIn.getIsAllowCharge());
		//是否允许溢余 0-否 1-是
		payment.setIsOverage(paymentIn.getIsOverage());
		//最小限额
		payment.setMinVal(paymentIn.getMinVal());
		//最大限额
		payment.setMaxVal(paymentIn.getMaxVal());
		//截取方式 0-不截取 1-进整 2-舍去
		payment.setPrcutMode(paymentIn.getCutMode());
		//截取精度 0-个位 1-角 2-分
		payment.setPrecision(paymentIn.getPrecision());
		//付款类型，与付款代码本身属性有关，某些可以是多支付通道一致
		payment.setPayType(paymentIn.getPayType());
		//付款代码名称
		payment.setPayName(paymentIn.getPayName());
		//允许直接删除
		payment.setIsDirectDel(true);
		//授权码
		payment.setAuthCode(paymentIn.getAuthCode());
		//券余额
		payment.setCouponBalance(paymentIn.getCouponBalance());

		//octopus payment fields
		payment.setOctopusIsSmart(paymentIn.getOctopusIsSmart());
		// The four octopus fields are copied verbatim, with no check that octopusIsSmart is true.
		payment.setOctopusLastAddValDate(paymentIn.getOctopusLastAddValDate());
		payment.setOctopusLastAddValType(paymentIn.getOctopusLastAddValType());
		payment.setOctopusTranscationTime(paymentIn.getOctopusTranscationTime());

		//支付方式备忘录
		payment.setPayMemo(paymentIn.getPayMemo());
		// The same memo goes to popPayMemo as well as payMemo.
		payment.setPopPayMemo(paymentIn.getPayMemo());
		// Only scene "1" sets popFlag; for other scenes the Payment keeps whatever popFlag it was
		// created with.
		if("1".equals(paymentIn.getScene())) {
			payment.setPopFlag("1");
		}

		// 原单号
		payment.setOriginSheetNo(order.getOrder().getOriginIdSheetNo());

		payment.setDescription(paymentIn.getDescription());

		payment.setTrackData(paymentIn.getTrackData());
		payment.setCusName(paymentIn.getCusName());
		// bankName receives cusName, not a separate bank field.
		payment.setBankName(paymentIn.getCusName());//cusName同时存入bankName
		// copType is the source of the Payment's couponType.
		payment.setCouponType(paymentIn.getCopType());
		// needHidePayNo, newRateAmt, isCalcForRate, terminalId and merchantId are not among the
		// values copied above, so they are lost on the returned Payment.
		return payment;
	}
	/**
	 * Plain accessors follow; creatPayment, equals, hashCode and toString read every field through
	 * them rather than directly.
	 */
	public String getScene() {
		return this.scene;
	}
	public String getPayCode() {
		return this.payCode;
	}
	public String getPayName() {
		return this.payName;
	}
	public String getPayNo() {
		return this.payNo;
	}
	public String getPayType() {
		return this.payType;
	}
	public double getAmount() {
		return this.amount;
	}
	public double getRate() {
		return this.rate;
	}
	public double getChargeRate() {
		return this.chargeRate;
	}
	public double getMoney() {
		return this.money;
	}
	public double getOverage() {
		return this.overage;
	}
	public long getMisTraceId() {
		return this.misTraceId;
	}
	public String getMisTerminalId() {
		return this.misTerminalId;
	}
	public String getMisMerchantId() {
		return this.misMerchantId;
	}
	public String getMisBatchNo() {
		return this.misBatchNo;
	}
	public String getMisReferenceNo() {
		return this.misReferenceNo;
	}
	public String getFlag() {
		return this.flag;
	}
	public double getDiscountValue() {
		return this.discountValue;
	}
	public double getMerchantDiscountValue() {
		return this.merchantDiscountValue;
	}
	public double getPayChannelDiscountValue() {
		return this.payChannelDiscountValue;
	}
	public String getIsAllowCharge() {
		return this.isAllowCharge;
	}
	public String getIsOverage() {
		return this.isOverage;
	}
	public double getMinVal() {
		return this.minVal;
	}
	public double getMaxVal() {
		return this.maxVal;
	}
	public String getCutMode() {
		return this.cutMode;
	}
	public String getPrecision() {
		return this.precision;
	}
	public String getAuthCode() {
		return this.authCode;
	}
	public double getCouponBalance() {
		return this.couponBalance;
	}
	public String getOctopusTranscationTime() {
		return this.octopusTranscationTime;
	}
	public String getOctopusLastAddValDate() {
		return this.octopusLastAddValDate;
	}
	public String getOctopusLastAddValType() {
		return this.octopusLastAddValType;
	}
	public String getNeedHidePayNo() {
		return this.needHidePayNo;
	}
	public String getPayMemo() {
		return this.payMemo;
	}
	public String getDescription() {
		return this.description;
	}
	public double getNewRateAmt() {
		return this.newRateAmt;
	}
	public String getIsCalcForRate() {
		return this.isCalcForRate;
	}
	public String getTerminalId() {
		return this.terminalId;
	}
	public String getMerchantId() {
		return this.merchantId;
	}
	public String getTrackData() {
		return this.trackData;
	}
	public String getCusName() {
		return this.cusName;
	}
	public String getCopType() {
		return this.copType;
	}
	/**
	 * Plain setters for the same properties, with no checks on range or format, so a flag or
	 * cutMode can hold any string.
	 */
	public void setScene(final String scene) {
		this.scene = scene;
	}
	public void setPayCode(final String payCode) {
		this.payCode = payCode;
	}
	public void setPayName(final String payName) {
		this.payName = payName;
	}
	public void setPayNo(final String payNo) {
		this.payNo = payNo;
	}
	public void setPayType(final String payType) {
		this.payType = payType;
	}
	public void setAmount(final double amount) {
		this.amount = amount;
	}
	public void setRate(final double rate) {
		this.rate = rate;
	}
	public void setChargeRate(final double chargeRate) {
		this.chargeRate = chargeRate;
	}
	public void setMoney(final double money) {
		this.money = money;
	}
	public void setOverage(final double overage) {
		this.overage = overage;
	}
	public void setMisTraceId(final long misTraceId) {
		this.misTraceId = misTraceId;
	}
	public void setMisTerminalId(final String misTerminalId) {
		this.misTerminalId = misTerminalId;
	}
	public void setMisMerchantId(final String misMerchantId) {
		this.misMerchantId = misMerchantId;
	}
	public void setMisBatchNo(final String misBatchNo) {
		this.misBatchNo = misBatchNo;
	}
	public void setMisReferenceNo(final String misReferenceNo) {
		this.misReferenceNo = misReferenceNo;
	}
	public void setFlag(final String flag) {
		this.flag = flag;
	}
	public void setDiscountValue(final double discountValue) {
		this.discountValue = discountValue;
	}
	public void setMerchantDiscountValue(final double merchantDiscountValue) {
		this.merchantDiscountValue = merchantDiscountValue;
	}
	public void setPayChannelDiscountValue(final double payChannelDiscountValue) {
		this.payChannelDiscountValue = payChannelDiscountValue;
	}
	public void setIsAllowCharge(final String isAllowCharge) {
		this.isAllowCharge = isAllowCharge;
	}
	public void setIsOverage(final String isOverage) {
		this.isOverage = isOverage;
	}
	public void setMinVal(final double minVal) {
		this.minVal = minVal;
	}
	public void setMaxVal(final double maxVal) {
		this.maxVal = maxVal;
	}
	public void setCutMode(final String cutMode) {
		this.cutMode = cutMode;
	}
	public void setPrecision(final String precision) {
		this.precision = precision;
	}
	public void setAuthCode(final String authCode) {
		this.authCode = authCode;
	}
	public void setCouponBalance(final double couponBalance) {
		this.couponBalance = couponBalance;
	}
	public void setOctopusTranscationTime(final String octopusTranscationTime) {
		this.octopusTranscationTime = octopusTranscationTime;
	}
	public void setOctopusLastAddValDate(final String octopusLastAddValDate) {
		this.octopusLastAddValDate = octopusLastAddValDate;
	}
	public void setOctopusLastAddValType(final String octopusLastAddValType) {
		this.octopusLastAddValType = octopusLastAddValType;
	}
	public void setNeedHidePayNo(final String needHidePayNo) {
		this.needHidePayNo = needHidePayNo;
	}
	public void setPayMemo(final String payMemo) {
		this.payMemo = payMemo;
	}
	public void setDescription(final String description) {
		this.description = description;
	}
	public void setNewRateAmt(final double newRateAmt) {
		this.newRateAmt = newRateAmt;
	}
	public void setIsCalcForRate(final String isCalcForRate) {
		this.isCalcForRate = isCalcForRate;
	}
	public void setTerminalId(final String terminalId) {
		this.terminalId = terminalId;
	}
	public void setMerchantId(final String merchantId) {
		this.merchantId = merchantId;
	}
	public void setTrackData(final String trackData) {
		this.trackData = trackData;
	}
	public void setCusName(final String cusName) {
		this.cusName = cusName;
	}
	public void setCopType(final String copType) {
		this.copType = copType;
	}

	/**
	 * Equality by value over every field declared in this class; inherited state is ignored,
	 * because no super.equals call is made. Two entries with the same payCode and amount but
	 * different authCode are therefore unequal.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof PaymentIn)) return false;
		final PaymentIn other = (PaymentIn) o;
		// Asking the other object as well keeps equals symmetric if a subclass overrides canEqual
		// to refuse plain PaymentIn objects.
		if (!other.canEqual(this)) return false;
		// Double.compare rather than == is used, so NaN equals NaN while 0.0 and -0.0 count as
		// different, in line with hashCode's use of doubleToLongBits.
		if (Double.compare(this.getAmount(), other.getAmount()) != 0) return false;
		if (Double.compare(this.getRate(), other.getRate()) != 0) return false;
		if (Double.compare(this.getChargeRate(), other.getChargeRate()) != 0) return false;
		if (Double.compare(this.getMoney(), other.getMoney()) != 0) return false;
		if (Double.compare(this.getOverage(), other.getOverage()) != 0) return false;
		// The long trace id is compared directly, since it has no NaN or signed-zero cases.
		if (this.getMisTraceId() != other.getMisTraceId()) return false;
		if (Double.compare(this.getDiscountValue(), other.getDiscountValue()) != 0) return false;
		if (Double.compare(this.getMerchantDiscountValue(), other.getMerchantDiscountValue()) != 0) return false;
		if (Double.compare(this.getPayChannelDiscountValue(), other.getPayChannelDiscountValue()) != 0) return false;
		if (Double.compare(this.getMinVal(), other.getMinVal()) != 0) return false;
		if (Double.compare(this.getMaxVal(), other.getMaxVal()) != 0) return false;
		if (Double.compare(this.getCouponBalance(), other.getCouponBalance()) != 0) return false;
		if (this.getOctopusIsSmart() != other.getOctopusIsSmart()) return false;
		if (Double.compare(this.getNewRateAmt(), other.getNewRateAmt()) != 0) return false;
		final Object this$scene = this.getScene();
		final Object other$scene = other.getScene();
		// Null-safe comparison repeated for each object field: two nulls match, a null and a
		// non-null value do not, and otherwise String.equals decides.
		if (this$scene == null ? other$scene != null : !this$scene.equals(other$scene)) return false;
		final Object this$payCode = this.getPayCode();
		final Object other$payCode = other.getPayCode();
		if (this$payCode == null ? other$payCode != null : !this$payCode.equals(other$payCode)) return false;
		final Object this$payName = this.getPayName();
		final Object other$payName = other.getPayName();
		if (this$payName == null ? other$payName != null : !this$payName.equals(other$payName)) return false;
		final Object this$payNo = this.getPayNo();
		final Object other$payNo = other.getPayNo();
		if (this$payNo == null ? other$payNo != null : !this$payNo.equals(other$payNo)) return false;
		final Object this$payType = this.getPayType();
		final Object other$payType = other.getPayType();
		if (this$payType == null ? other$payType != null : !this$payType.equals(other$payType)) return false;
		final Object this$misTerminalId = this.getMisTerminalId();
		final Object other$misTerminalId = other.getMisTerminalId();
		if (this$misTerminalId == null ? other$misTerminalId != null : !this$misTerminalId.equals(other$misTerminalId))
			return false;
		final Object this$misMerchantId = this.getMisMerchantId();
		final Object other$misMerchantId = other.getMisMerchantId();
		if (this$misMerchantId == null ? other$misMerchantId != null : !this$misMerchantId.equals(other$misMerchantId))
			return false;
		final Object this$misBatchNo = this.getMisBatchNo();
		final Object other$misBatchNo = other.getMisBatchNo();
		if (this$misBatchNo == null ? other$misBatchNo != null : !this$misBatchNo.equals(other$misBatchNo))
			return false;
		final Object this$misReferenceNo = this.getMisReferenceNo();
		final Object other$misReferenceNo = other.getMisReferenceNo();
		if (this$misReferenceNo == null ? other$misReferenceNo != null : !this$misReferenceNo.equals(other$misReferenceNo))
			return false;
		final Object this$flag = this.getFlag();
		final Object other$flag = other.getFlag();
		if (this$flag == null ? other$flag != null : !this$flag.equals(other$flag)) return false;
		final Object this$isAllowCharge = this.getIsAllowCharge();
		final Object other$isAllowCharge = other.getIsAllowCharge();
		if (this$isAllowCharge == null ? other$isAllowCharge != null : !this$isAllowCharge.equals(other$isAllowCharge))
			return false;
		final Object this$isOverage = this.getIsOverage();
		final Object other$isOverage = other.getIsOverage();
		if (this$isOverage == null ? other$isOverage != null : !this$isOverage.equals(other$isOverage)) return false;
		final Object this$cutMode = this.getCutMode();
		final Object other$cutMode = other.getCutMode();
		if (this$cutMode == null ? other$cutMode != null : !this$cutMode.equals(other$cutMode)) return false;
		final Object this$precision = this.getPrecision();
		final Object other$precision = other.getPrecision();
		if (this$precision == null ? other$precision != null : !this$precision.equals(other$precision)) return false;
		final Object this$authCode = this.getAuthCode();
		final Object other$authCode = other.getAuthCode();
		if (this$authCode == null ? other$authCode != null : !this$authCode.equals(other$authCode)) return false;
		final Object this$octopusTranscationTime = this.getOctopusTranscationTime();
		final Object other$octopusTranscationTime = other.getOctopusTranscationTime();
		if (this$octopusTranscationTime == null ? other$octopusTranscationTime != null : !this$octopusTranscationTime.equals(other$octopusTranscationTime))
			return false;
		final Object this$octopusLastAddValDate = this.getOctopusLastAddValDate();
		final Object other$octopusLastAddValDate = other.getOctopusLastAddValDate();
		if (this$octopusLastAddValDate == null ? other$octopusLastAddValDate != null : !this$octopusLastAddValDate.equals(other$octopusLastAddValDate))
			return false;
		final Object this$octopusLastAddValType = this.getOctopusLastAddValType();
		final Object other$octopusLastAddValType = other.getOctopusLastAddValType();
		if (this$octopusLastAddValType == null ? other$octopusLastAddValType != null : !this$octopusLastAddValType.equals(other$octopusLastAddValType))
			return false;
		final Object this$needHidePayNo = this.getNeedHidePayNo();
		final Object other$needHidePayNo = other.getNeedHidePayNo();
		if (this$needHidePayNo == null ? other$needHidePayNo != null : !this$needHidePayNo.equals(other$needHidePayNo))
			return false;
		final Object this$payMemo = this.getPayMemo();
		final Object other$payMemo = other.getPayMemo();
		if (this$payMemo == null ? other$payMemo != null : !this$payMemo.equals(other$payMemo)) return false;
		final Object this$description = this.getDescription();
		final Object other$description = other.getDescription();
		if (this$description == null ? other$description != null : !this$description.equals(other$description))
			return false;
		final Object this$isCalcForRate = this.getIsCalcForRate();
		final Object other$isCalcForRate = other.getIsCalcForRate();
		if (this$isCalcForRate == null ? other$isCalcForRate != null : !this$isCalcForRate.equals(other$isCalcForRate))
			return false;
		final Object this$terminalId = this.getTerminalId();
		final Object other$terminalId = other.getTerminalId();
		if (this$terminalId == null ? other$terminalId != null : !this$terminalId.equals(other$terminalId)) return false;
		final Object this$merchantId = this.getMerchantId();
		final Object other$merchantId = other.getMerchantId();
		if (this$merchantId == null ? other$merchantId != null : !this$merchantId.equals(other$merchantId))
			return false;
		final Object this$trackData = this.getTrackData();
		final Object other$trackData = other.getTrackData();
		if (this$trackData == null ? other$trackData != null : !this$trackData.equals(other$trackData)) return false;
		final Object this$cusName = this.getCusName();
		final Object other$cusName = other.getCusName();
		if (this$cusName == null ? other$cusName != null : !this$cusName.equals(other$cusName)) return false;
		final Object this$copType = this.getCopType();
		final Object other$copType = other.getCopType();
		if (this$copType == null ? other$copType != null : !this$copType.equals(other$copType)) return false;
		return true;
	}

	/**
	 * Lets a subclass narrow what it accepts as equal; here any PaymentIn, including a subclass
	 * instance, qualifies.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof PaymentIn;
	}

	/**
	 * Combines the same fields as equals, in the same order, so equal objects always get the same
	 * hash. The int arithmetic may overflow and wrap around, which only changes the value, not the
	 * rule.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		// Each field multiplies the running result by 59 and then adds its own part.
		int result = 1;
		final long $amount = Double.doubleToLongBits(this.getAmount());
		// A double is folded by xoring the high and low halves of its bit pattern. 0.0 has all
		// bits zero and adds 0, giving 59; -0.0 gives Integer.MIN_VALUE, in line with equals
		// treating the two zeros as different.
		result = result * PRIME + (int) ($amount >>> 32 ^ $amount);
		final long $rate = Double.doubleToLongBits(this.getRate());
		result = result * PRIME + (int) ($rate >>> 32 ^ $rate);
		final long $chargeRate = Double.doubleToLongBits(this.getChargeRate());
		result = result * PRIME + (int) ($chargeRate >>> 32 ^ $chargeRate);
		final long $money = Double.doubleToLongBits(this.getMoney());
		result = result * PRIME + (int) ($money >>> 32 ^ $money);
		final long $overage = Double.doubleToLongBits(this.getOverage());
		result = result * PRIME + (int) ($overage >>> 32 ^ $overage);
		final long $misTraceId = this.getMisTraceId();
		// The long trace id is folded in the same way as the double bit patterns.
		result = result * PRIME + (int) ($misTraceId >>> 32 ^ $misTraceId);
		final long $discountValue = Double.doubleToLongBits(this.getDiscountValue());
		result = result * PRIME + (int) ($discountValue >>> 32 ^ $discountValue);
		final long $merchantDiscountValue = Double.doubleToLongBits(this.getMerchantDiscountValue());
		result = result * PRIME + (int) ($merchantDiscountValue >>> 32 ^ $merchantDiscountValue);
		final long $payChannelDiscountValue = Double.doubleToLongBits(this.getPayChannelDiscountValue());
		result = result * PRIME + (int) ($payChannelDiscountValue >>> 32 ^ $payChannelDiscountValue);
		final long $minVal = Double.doubleToLongBits(this.getMinVal());
		result = result * PRIME + (int) ($minVal >>> 32 ^ $minVal);
		final long $maxVal = Double.doubleToLongBits(this.getMaxVal());
		result = result * PRIME + (int) ($maxVal >>> 32 ^ $maxVal);
		final long $couponBalance = Double.doubleToLongBits(this.getCouponBalance());
		result = result * PRIME + (int) ($couponBalance >>> 32 ^ $couponBalance);
		// true adds 79 and false adds 97, so the flag always changes the hash.
		result = result * PRIME + (this.getOctopusIsSmart() ? 79 : 97);
		final long $newRateAmt = Double.doubleToLongBits(this.getNewRateAmt());
		result = result * PRIME + (int) ($newRateAmt >>> 32 ^ $newRateAmt);
		final Object $scene = this.getScene();
		// A null object field adds the constant 43 instead of calling hashCode, so null fields
		// cannot throw here.
		result = result * PRIME + ($scene == null ? 43 : $scene.hashCode());
		final Object $payCode = this.getPayCode();
		result = result * PRIME + ($payCode == null ? 43 : $payCode.hashCode());
		final Object $payName = this.getPayName();
		result = result * PRIME + ($payName == null ? 43 : $payName.hashCode());
		final Object $payNo = this.getPayNo();
		result = result * PRIME + ($payNo == null ? 43 : $payNo.hashCode());
		final Object $payType = this.getPayType();
		result = result * PRIME + ($payType == null ? 43 : $payType.hashCode());
		final Object $misTerminalId = this.getMisTerminalId();
		result = result * PRIME + ($misTerminalId == null ? 43 : $misTerminalId.hashCode());
		final Object $misMerchantId = this.getMisMerchantId();
		result = result * PRIME + ($misMerchantId == null ? 43 : $misMerchantId.hashCode());
		final Object $misBatchNo = this.getMisBatchNo();
		result = result * PRIME + ($misBatchNo == null ? 43 : $misBatchNo.hashCode());
		final Object $misReferenceNo = this.getMisReferenceNo();
		result = result * PRIME + ($misReferenceNo == null ? 43 : $misReferenceNo.hashCode());
		final Object $flag = this.getFlag();
		result = result * PRIME + ($flag == null ? 43 : $flag.hashCode());
		final Object $isAllowCharge = this.getIsAllowCharge();
		result = result * PRIME + ($isAllowCharge == null ? 43 : $isAllowCharge.hashCode());
		final Object $isOverage = this.getIsOverage();
		result = result * PRIME + ($isOverage == null ? 43 : $isOverage.hashCode());
		final Object $cutMode = this.getCutMode();
		result = result * PRIME + ($cutMode == null ? 43 : $cutMode.hashCode());
		final Object $precision = this.getPrecision();
		result = result * PRIME + ($precision == null ? 43 : $precision.hashCode());
		final Object $authCode = this.getAuthCode();
		result = result * PRIME + ($authCode == null ? 43 : $authCode.hashCode());
		final Object $octopusTranscationTime = this.getOctopusTranscationTime();
		result = result * PRIME + ($octopusTranscationTime == null ? 43 : $octopusTranscationTime.hashCode());
		final Object $octopusLastAddValDate = this.getOctopusLastAddValDate();
		result = result * PRIME + ($octopusLastAddValDate == null ? 43 : $octopusLastAddValDate.hashCode());
		final Object $octopusLastAddValType = this.getOctopusLastAddValType();
		result = result * PRIME + ($octopusLastAddValType == null ? 43 : $octopusLastAddValType.hashCode());
		final Object $needHidePayNo = this.getNeedHidePayNo();
		result = result * PRIME + ($needHidePayNo == null ? 43 : $needHidePayNo.hashCode());
		final Object $payMemo = this.getPayMemo();
		result = result * PRIME + ($payMemo == null ? 43 : $payMemo.hashCode());
		final Object $description = this.getDescription();
		result = result * PRIME + ($description == null ? 43 : $description.hashCode());
		final Object $isCalcForRate = this.getIsCalcForRate();
		result = result * PRIME + ($isCalcForRate == null ? 43 : $isCalcForRate.hashCode());
		final Object $terminalId = this.getTerminalId();
		result = result * PRIME + ($terminalId == null ? 43 : $terminalId.hashCode());
		final Object $merchantId = this.getMerchantId();
		result = result * PRIME + ($merchantId == null ? 43 : $merchantId.hashCode());
		final Object $trackData = this.getTrackData();
		result = result * PRIME + ($trackData == null ? 43 : $trackData.hashCode());
		final Object $cusName = this.getCusName();
		result = result * PRIME + ($cusName == null ? 43 : $cusName.hashCode());
		final Object $copType = this.getCopType();
		result = result * PRIME + ($copType == null ? 43 : $copType.hashCode());
		return result;
	}

	/**
	 * Builds a readable dump of every field declared in this class, in declaration order, as
	 * name=value pairs. Inherited fields are left out.
	 */
	@Override
	public String toString() {
		// Values are joined with string concatenation: doubles use their Java form (100.0), nulls
		// print as "null", and strings such as authCode and trackData appear in full.
		return "PaymentIn(scene=" + this.getScene() + ", payCode=" + this.getPayCode() + ", payName=" + this.getPayName() + ", payNo=" + this.getPayNo() + ", payType=" + this.getPayType() + ", amount=" + this.getAmount() + ", rate=" + this.getRate() + ", chargeRate=" + this.getChargeRate() + ", money=" + this.getMoney() + ", overage=" + this.getOverage() + ", misTraceId=" + this.getMisTraceId() + ", misTerminalId=" + this.getMisTerminalId() + ", misMerchantId=" + this.getMisMerchantId() + ", misBatchNo=" + this.getMisBatchNo() + ", misReferenceNo=" + this.getMisReferenceNo() + ", flag=" + this.getFlag() + ", discountValue=" + this.getDiscountValue() + ", merchantDiscountValue=" + this.getMerchantDiscountValue() + ", payChannelDiscountValue=" + this.getPayChannelDiscountValue() + ", isAllowCharge=" + this.getIsAllowCharge() + ", isOverage=" + this.getIsOverage() + ", minVal=" + this.getMinVal() + ", maxVal=" + this.getMaxVal() + ", cutMode=" + this.getCutMode() + ", precision=" + this.getPrecision() + ", authCode=" + this.getAuthCode() + ", couponBalance=" + this.getCouponBalance() + ", octopusIsSmart=" + this.getOctopusIsSmart() + ", octopusTranscationTime=" + this.getOctopusTranscationTime() + ", octopusLastAddValDate=" + this.getOctopusLastAddValDate() + ", octopusLastAddValType=" + this.getOctopusLastAddValType() + ", needHidePayNo=" + this.getNeedHidePayNo() + ", payMemo=" + this.getPayMemo() + ", description=" + this.getDescription() + ", newRateAmt=" + this.getNewRateAmt() + ", isCalcForRate=" + this.getIsCalcForRate() + ", terminalId=" + this.getTerminalId() + ", merchantId=" + this.getMerchantId() + ", trackData=" + this.getTrackData() + ", cusName=" + this.getCusName() + ", copType=" + this.getCopType() + ")";
	}
}
