/*
 * Holds one sale order as a serializable bean. It carries header values for the shop, terminal,
 * customer, amounts, delivery and states, plus references to lines, payments, promotion results,
 * coupons and gains, which are kept in separate types. Each field has a getter and setter that
 * store and return the value as given, with no checks, conversions or computed totals, so keeping
 * amounts and states consistent is up to the code that fills the object. The only logic is the
 * static isAllowRefund. It decides from fixed pairs of codes whether a refund may start, and
 * callers pass it values such as getOrderState() and getLogisticsState(). Unset references stay
 * null, numbers zero and flags false, except eatWay, which starts at 1.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-null referenced object along with the order, so the detail,
 * payment, promotion, coupon, gain and extension objects reached from here must be serializable
 * too, or writing a filled order throws NotSerializableException.
 */
public class SaleOrder implements Serializable{
	
	/**
	 * Kept fixed at 1L so that Java serialization accepts streams written by other builds of this
	 * class with the same id; changing it makes already serialized orders fail to read with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Zero until set, since primitive fields default to 0; nothing here tells an unset enterprise
	 * id apart from a real zero.
	 */
	private long entId ;
	private String channel ;
	private String channelSheetNo ;
	private String busCompany ;
	private String uid ;
	
	/**
	 * Dates and times in this class are plain Strings with no parsing or format check, so sorting
	 * or comparing them as dates only works if every writer uses the same format.
	 */
	private String billDate ;
	private String userMobile ;
	private String userName ;
	private String userRemark ;

	//一码付会员卡号
	private String cid;  

	private String cusClass ;
	private String cusCode ;
	
	private String terminalNo ;
	private String terminalSno ;
	private String terminalOperator ;
	
	/**
	 * Market and logistics store each keep an id, a code and a name as three independent fields;
	 * no code here checks that they describe the same place.
	 */
	private long saleMarketId ;
	private String saleMarketCode ;
	private String saleMarket ;
	private long logisticsStoreId ;
	private String logisticsStoreCode ;
	private String logisticsStore ;

	/**
	 * The discount parts and totalDiscountValue are stored separately; no method here sums the
	 * parts or checks the total, and the setters take any double, including negative values.
	 */
	private double totalDiscountValue;
	private double adjustDiscountValue;
	private double customDiscountValue;
	private double payDiscountValue;
	private double popDiscountValue;
	/**
	 * The overage value and its rounded-up counterpart further down are independent fields;
	 * neither is derived from the other or from the pay amounts here.
	 */
	private double overageValue ;	
	private double originalPay ;
	private double totalCouponValue ;
	/**
	 * Kept apart from totalDiscountValue; per the note it is a share of the whole-order discount,
	 * but nothing here subtracts or adds it.
	 */
	private double mealDiscountValue ;//整单折扣中的餐饮折扣
	
	/**
	 * Free text; no set of allowed order types is enforced here.
	 */
	private String orderType ;
	
	/**
	 * Both modes are ints with no range check; their codes are fixed outside this class.
	 */
	private int logisticsMode ;
	private int deliveryMode ;
	private boolean codPay ;
	private double weight ;
	private double freightFact ;
	private double logisticsFreight ;
	
	/**
	 * factPay and oughtPay are set independently; a difference between them, for example from
	 * change or overage, is not calculated in this class.
	 */
	private double factPay ;
	private double oughtPay ;
	
	/**
	 * Separate from orderState; nothing here keeps the payment state and the order state in step.
	 */
	private int payState ;
	
	private boolean uploadErp ;
	
	private boolean coldStorage ;
	private String callerRemark ;
	
	/**
	 * These five values are stored as given strings; no code in this class reads or validates
	 * them.
	 */
	private String jfkh ;
	private String thsq ;
	private String ghsq ;
	private String hysq ;
	private String sqkh ;
	private String calcBillId ;
	
	private String deliveryStartTime ;
	/**
	 * Stored as an int between the start and end time strings, with no check that the window is
	 * ordered or the keyword matches it.
	 */
	private int deliveryKeyword ;
	private String deliveryEndTime ;
	private String saleDate ;
	private String sheetNo ;
	//银行卡号
	private String buyerReturnBankcard;
	//原订单总优惠金额
	private double changeValue;
	private double roundUpOverageValue;

	private String payDate ;

	/**
	 * Package-private rather than private, so classes in the same package can read or write these
	 * two flags without the accessors; the explicit false equals the default.
	 */
	boolean depositSale = false;
	boolean tailMoneyPay = false;
	
	/**
	 * Starts at 1 as the note says, but the setter accepts any int, so values other than 1 and 2
	 * pass through unchanged.
	 */
	private int eatWay = 1; // 就餐方式 1—自取（默认） 2—堂食

	private String trackNo; // 跟踪码
	private boolean hasFastPay ; // 是否有快速支付
	
	// 员工折扣相关信息
	private String staffNo; // 员工卡号
	private String staffCardNo; // 交易过程中识别到的卡号
	private String staffCardType; // 交易过程中识别到的卡类型
	/**
	 * False by default, so an order never marked as staff shopping reads as a normal sale.
	 */
	private boolean staffShopping; // 是否员工购物
	
	// 八达通相关信息
	private String octopusDeviceId;	
	private String octopusCardno;	
	/**
	 * A plain double with no currency or sign check; zero also stands for a balance that was never
	 * filled in.
	 */
	private double octopusBalance;
	private boolean octopusIsSmart;	
	private String octopusLastAddValDate;	
	private String octopusLastAddValType;
	private String octopusTranscationTime; 													  		
	private String octopusRefNo; 
	
	// 积分相关信息
	private double bonusPointLastMonth; 
	private double bonusPointLastDay; 
	private double bonusPointUsed; 
	private double bonusPointToBeExpired; 
	private String bonusPointExpireDate; 
	private String bonusPointLastUpdateDate; 
	private String lastUpdateTime;
	private String membershipUntilDate;
	private String membershipExpireDate;
	
	// 电子会员信息
	private String memberNameEnglish; 
	private String memberNameChinese; 
	private String memberActionSno; 
	// 印花兑换送的印花余额
	private double stampBalance; 
	// 商户类型
	private int joinCusType; 
	// 防重发标志/营销使用券码扣卡标志
	private boolean hasDuplFlag;
	private String buyerReturnReason;
	private String originShopCode;
	private String originTerminalSno;
	private String originTerminalNo;
	
	private String autoAuditDenyReason; //自动退款路径审核拒绝原因
	
	/**
	 * These codes are the ones isAllowRefund tests; storing a value not listed in the note is not
	 * rejected.
	 */
	private int orderState; // 16-未支付, 2-支付成功未确认, 4-支付成功已确认, 6-确认退单(异常单), 7-同意退款, 8-退款成功, 13-发货异常单
	/**
	 * Held as an int, so the two-digit codes in the note lose their leading zero: "01" is kept as
	 * 1, which is the value isAllowRefund compares with.
	 */
	private int logisticsState; // 01-待接单, 02-待调拨, 03-待拣货, 04-待打包, 05-打包完成, 06-配送中, 07-已签收, 08-退单中, 09-退单完成, 10-审核失败, 11-接单失败, 12-部分妥投, 13-待添加包裹, 14-待上传提货凭证, 15-待确认收货, 16-等待商家审核退单

	private double electronicStamp;
	private double physicalStamp;

	/**
	 * Lists and linked objects stay null until set; setters keep the caller's reference and
	 * getters hand back the same object, so changes made through either side show in this order.
	 */
	private List<SaleOrderDetail> saleOrderDetail ;
	
	/**
	 * The two recycle objects are set separately; nothing here requires both or neither to be
	 * present.
	 */
	private SaleOrderRecycleSerInfo saleOrderRecycleSerInfo ;
	private SaleOrderRecycleSer saleOrderRecycleSer ;
	
	/**
	 * Null until set; callers reading extension data must check for null first.
	 */
	private SaleOrdersExt saleOrdersExt ;

	private List<SaleOrderPay> saleOrderPay ;
	private List<SaleOrderDetailPop> saleOrderDetailPop ;
	private List<SaleOrderGainDetail> saleOrderGainDetail ;
	
	private List<SaleOrderUseCoupon> saleOrderUseCoupon ;
	private List<SaleOrderGain> saleOrderGain ;

	public String getBillDate() {
		return billDate;
	}

	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public int getLogisticsState() {
		return logisticsState;
	}

	public void setLogisticsState(int logisticsState) {
		this.logisticsState = logisticsState;
	}

	public String getAutoAuditDenyReason() {
		return autoAuditDenyReason;
	}

	public void setAutoAuditDenyReason(String autoAuditDenyReason) {
		this.autoAuditDenyReason = autoAuditDenyReason;
	}

	public String getBuyerReturnBankcard() {
		return buyerReturnBankcard;
	}

	public void setBuyerReturnBankcard(String buyerReturnBankcard) {
		this.buyerReturnBankcard = buyerReturnBankcard;
	}

	public double getOriginalPay() {
		return originalPay;
	}

	public void setOriginalPay(double originalPay) {
		this.originalPay = originalPay;
	}

	public String getMemberActionSno() {
		return memberActionSno;
	}

	public void setMemberActionSno(String memberActionSno) {
		this.memberActionSno = memberActionSno;
	}

	public String getOriginShopCode() {
		return originShopCode;
	}

	public void setOriginShopCode(String originShopCode) {
		this.originShopCode = originShopCode;
	}

	public String getOriginTerminalSno() {
		return originTerminalSno;
	}

	public void setOriginTerminalSno(String originTerminalSno) {
		this.originTerminalSno = originTerminalSno;
	}

	public String getOriginTerminalNo() {
		return originTerminalNo;
	}

	public void setOriginTerminalNo(String originTerminalNo) {
		this.originTerminalNo = originTerminalNo;
	}

	public String getBuyerReturnReason() {
		return buyerReturnReason;
	}

	public void setBuyerReturnReason(String buyerReturnReason) {
		this.buyerReturnReason = buyerReturnReason;
	}

	/**
	 * Static access to the constant; it returns the same 1L as the serialization id above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public double getElectronicStamp() {
		return electronicStamp;
	}

	public void setElectronicStamp(double electronicStamp) {
		this.electronicStamp = electronicStamp;
	}

	public double getPhysicalStamp() {
		return physicalStamp;
	}

	public void setPhysicalStamp(double physicalStamp) {
		this.physicalStamp = physicalStamp;
	}

	public String getStaffNo() {
		return staffNo;
	}

	public void setStaffNo(String staffNo) {
		this.staffNo = staffNo;
	}

	public String getStaffCardNo() {
		return staffCardNo;
	}

	public void setStaffCardNo(String staffCardNo) {
		this.staffCardNo = staffCardNo;
	}

	public String getStaffCardType() {
		return staffCardType;
	}

	public void setStaffCardType(String staffCardType) {
		this.staffCardType = staffCardType;
	}

	public boolean getStaffShopping() {
		return staffShopping;
	}

	public void setStaffShopping(boolean staffShopping) {
		this.staffShopping = staffShopping;
	}
	public String getOctopusRefNo() {
		return octopusRefNo;
	}

	public void setOctopusRefNo(String octopusRefNo) {
		this.octopusRefNo = octopusRefNo;
	}
	/**
	 * The accessor names repeat the field's spelling; renaming only the getter or only the setter
	 * splits the property for any code that pairs accessors by name.
	 */
	public String getOctopusTranscationTime() {
		return octopusTranscationTime;
	}

	public int getJoinCusType() {
		return joinCusType;
	}

	public void setJoinCusType(int joinCusType) {
		this.joinCusType = joinCusType;
	}

	public void setOctopusTranscationTime(String octopusTranscationTime) {
		this.octopusTranscationTime = octopusTranscationTime;
	}
	
	public boolean getOctopusIsSmart() {
		return octopusIsSmart;
	}

	public void setOctopusIsSmart(boolean octopusIsSmart) {
		this.octopusIsSmart = octopusIsSmart;
	}

	public String getOctopusDeviceId() {
		return octopusDeviceId;
	}

	public void setOctopusDeviceId(String octopusDeviceId) {
		this.octopusDeviceId = octopusDeviceId;
	}
	
	public String getOctopusCardno() {
		return octopusCardno;
	}

	public void setOctopusCardno(String octopusCardno) {
		this.octopusCardno = octopusCardno;
	}

	public double getOctopusBalance() {
		return octopusBalance;
	}

	public void setOctopusBalance(double octopusBalance) {
		this.octopusBalance = octopusBalance;
	}

	public String getOctopusLastAddValDate() {
		return octopusLastAddValDate;
	}

	public double getBonusPointLastMonth() {
		return bonusPointLastMonth;
	}

	public void setBonusPointLastMonth(double bonusPointLastMonth) {
		this.bonusPointLastMonth = bonusPointLastMonth;
	}

	public double getBonusPointLastDay() {
		return bonusPointLastDay;
	}

	public void setBonusPointLastDay(double bonusPointLastDay) {
		this.bonusPointLastDay = bonusPointLastDay;
	}

	public double getBonusPointUsed() {
		return bonusPointUsed;
	}

	public void setBonusPointUsed(double bonusPointUsed) {
		this.bonusPointUsed = bonusPointUsed;
	}

	public double getBonusPointToBeExpired() {
		return bonusPointToBeExpired;
	}

	public void setBonusPointToBeExpired(double bonusPointToBeExpired) {
		this.bonusPointToBeExpired = bonusPointToBeExpired;
	}

	public String getBonusPointExpireDate() {
		return bonusPointExpireDate;
	}

	public void setBonusPointExpireDate(String bonusPointExpireDate) {
		this.bonusPointExpireDate = bonusPointExpireDate;
	}

	public String getBonusPointLastUpdateDate() {
		return bonusPointLastUpdateDate;
	}

	public void setBonusPointLastUpdateDate(String bonusPointLastUpdateDate) {
		this.bonusPointLastUpdateDate = bonusPointLastUpdateDate;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getMembershipUntilDate() {
		return membershipUntilDate;
	}

	public void setMembershipUntilDate(String membershipUntilDate) {
		this.membershipUntilDate = membershipUntilDate;
	}

	public String getMembershipExpireDate() {
		return membershipExpireDate;
	}

	public void setMembershipExpireDate(String membershipExpireDate) {
		this.membershipExpireDate = membershipExpireDate;
	}

	public String getMemberNameEnglish() {
		return memberNameEnglish;
	}

	public void setMemberNameEnglish(String memberNameEnglish) {
		this.memberNameEnglish = memberNameEnglish;
	}

	public String getMemberNameChinese() {
		return memberNameChinese;
	}

	public void setMemberNameChinese(String memberNameChinese) {
		this.memberNameChinese = memberNameChinese;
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


	/**
	 * Returns null when no recycle record was attached.
	 */
	public SaleOrderRecycleSer getSaleOrderRecycleSer() {
		return saleOrderRecycleSer;
	}

	public void setSaleOrderRecycleSer(SaleOrderRecycleSer saleOrderRecycleSer) {
		this.saleOrderRecycleSer = saleOrderRecycleSer;
	}

	public SaleOrderRecycleSerInfo getSaleOrderRecycleSerInfo() {
		return saleOrderRecycleSerInfo;
	}

	/**
	 * False unless a caller marked the order as having fast pay.
	 */
	public boolean getHasFastPay() {
		return hasFastPay;
	}

	public void setHasFastPay(boolean hasFastPay) {
		this.hasFastPay = hasFastPay;
	}

	public void setSaleOrderRecycleSerInfo(SaleOrderRecycleSerInfo saleOrderRecycleSerInfo) {
		this.saleOrderRecycleSerInfo = saleOrderRecycleSerInfo;
	}

	public double getMealDiscountValue() {
		return mealDiscountValue;
	}

	public void setMealDiscountValue(double mealDiscountValue) {
		this.mealDiscountValue = mealDiscountValue;
	}

	public long getEntId() {
		return entId;
	}

	public void setEntId(long entId) {
		this.entId = entId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannelSheetNo() {
		return channelSheetNo;
	}
	
	public String getTrackNo() {
		return trackNo;
	}
	
	public void setTrackNo(String trackNo) {
		this.trackNo = trackNo;
	}
	/**
	 * Stored as given; nothing here relates it to totalDiscountValue or the pay amounts.
	 */
	public double getChangeValue() {
		return changeValue;
	}

	public void setChangeValue(double changeValue) {
		this.changeValue = changeValue;
	}

	public double getRoundUpOverageValue() {
		return roundUpOverageValue;
	}

	public void setRoundUpOverageValue(double roundUpOverageValue) {
		this.roundUpOverageValue = roundUpOverageValue;
	}

	public void setChannelSheetNo(String channelSheetNo) {
		this.channelSheetNo = channelSheetNo;
	}

	public String getBusCompany() {
		return busCompany;
	}

	public void setBusCompany(String busCompany) {
		this.busCompany = busCompany;
	}

	public String getUserMobile() {
		return userMobile;
	}

	/**
	 * Cash-on-delivery flag; false by default, so orders read as prepaid unless a caller sets it.
	 */
	public boolean getCodPay() {
		return codPay;
	}

	public void setCodPay(boolean codPay) {
		this.codPay = codPay;
	}

	/**
	 * Only a stored flag; this class performs no upload and does not clear the flag itself.
	 */
	public boolean getUploadErp() {
		return uploadErp;
	}

	public void setUploadErp(boolean uploadErp) {
		this.uploadErp = uploadErp;
	}

	public boolean getColdStorage() {
		return coldStorage;
	}

	public void setColdStorage(boolean coldStorage) {
		this.coldStorage = coldStorage;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserRemark() {
		return userRemark;
	}

	public void setUserRemark(String userRemark) {
		this.userRemark = userRemark;
	}

	public String getCusClass() {
		return cusClass;
	}

	public void setCusClass(String cusClass) {
		this.cusClass = cusClass;
	}

	public String getCusCode() {
		return cusCode;
	}

	public void setCusCode(String cusCode) {
		this.cusCode = cusCode;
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

	public String getTerminalOperator() {
		return terminalOperator;
	}

	public void setTerminalOperator(String terminalOperator) {
		this.terminalOperator = terminalOperator;
	}

	public long getSaleMarketId() {
		return saleMarketId;
	}

	public void setSaleMarketId(long saleMarketId) {
		this.saleMarketId = saleMarketId;
	}

	public String getSaleMarketCode() {
		return saleMarketCode;
	}

	public void setSaleMarketCode(String saleMarketCode) {
		this.saleMarketCode = saleMarketCode;
	}

	public String getSaleMarket() {
		return saleMarket;
	}

	public void setSaleMarket(String saleMarket) {
		this.saleMarket = saleMarket;
	}

	public long getLogisticsStoreId() {
		return logisticsStoreId;
	}

	public void setLogisticsStoreId(long logisticsStoreId) {
		this.logisticsStoreId = logisticsStoreId;
	}

	public String getLogisticsStoreCode() {
		return logisticsStoreCode;
	}

	public void setLogisticsStoreCode(String logisticsStoreCode) {
		this.logisticsStoreCode = logisticsStoreCode;
	}

	public String getLogisticsStore() {
		return logisticsStore;
	}

	public void setLogisticsStore(String logisticsStore) {
		this.logisticsStore = logisticsStore;
	}

	public double getTotalDiscountValue() {
		return totalDiscountValue;
	}

	public void setTotalDiscountValue(double totalDiscountValue) {
		this.totalDiscountValue = totalDiscountValue;
	}

	public double getAdjustDiscountValue() {
		return adjustDiscountValue;
	}

	public void setAdjustDiscountValue(double adjustDiscountValue) {
		this.adjustDiscountValue = adjustDiscountValue;
	}

	public double getCustomDiscountValue() {
		return customDiscountValue;
	}

	public void setCustomDiscountValue(double customDiscountValue) {
		this.customDiscountValue = customDiscountValue;
	}

	public double getPayDiscountValue() {
		return payDiscountValue;
	}

	public void setPayDiscountValue(double payDiscountValue) {
		this.payDiscountValue = payDiscountValue;
	}

	public double getPopDiscountValue() {
		return popDiscountValue;
	}

	public void setPopDiscountValue(double popDiscountValue) {
		this.popDiscountValue = popDiscountValue;
	}

	public double getOverageValue() {
		return overageValue;
	}

	public void setOverageValue(double overageValue) {
		this.overageValue = overageValue;
	}

	public double getTotalCouponValue() {
		return totalCouponValue;
	}

	public void setTotalCouponValue(double totalCouponValue) {
		this.totalCouponValue = totalCouponValue;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public boolean getHasDuplFlag() {
		return hasDuplFlag;
	}

	public void setHasDuplFlag(boolean hasDuplFlag) {
		this.hasDuplFlag = hasDuplFlag;
	}
	public int getLogisticsMode() {
		return logisticsMode;
	}

	public void setLogisticsMode(int logisticsMode) {
		this.logisticsMode = logisticsMode;
	}

	public int getDeliveryMode() {
		return deliveryMode;
	}

	public void setDeliveryMode(int deliveryMode) {
		this.deliveryMode = deliveryMode;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getFreightFact() {
		return freightFact;
	}

	public void setFreightFact(double freightFact) {
		this.freightFact = freightFact;
	}

	public double getLogisticsFreight() {
		return logisticsFreight;
	}

	public void setLogisticsFreight(double logisticsFreight) {
		this.logisticsFreight = logisticsFreight;
	}

	public double getFactPay() {
		return factPay;
	}

	public void setFactPay(double factPay) {
		this.factPay = factPay;
	}

	public double getOughtPay() {
		return oughtPay;
	}

	public void setOughtPay(double oughtPay) {
		this.oughtPay = oughtPay;
	}

	/**
	 * Returns 0 when no payment state was set.
	 */
	public int getPayState() {
		return payState;
	}

	public void setPayState(int payState) {
		this.payState = payState;
	}

	public String getCallerRemark() {
		return callerRemark;
	}

	public void setCallerRemark(String callerRemark) {
		this.callerRemark = callerRemark;
	}

	public String getJfkh() {
		return jfkh;
	}

	public void setJfkh(String jfkh) {
		this.jfkh = jfkh;
	}

	public String getThsq() {
		return thsq;
	}

	public void setThsq(String thsq) {
		this.thsq = thsq;
	}

	public String getGhsq() {
		return ghsq;
	}

	public void setGhsq(String ghsq) {
		this.ghsq = ghsq;
	}

	public String getHysq() {
		return hysq;
	}

	public void setHysq(String hysq) {
		this.hysq = hysq;
	}

	public String getSqkh() {
		return sqkh;
	}

	public void setSqkh(String sqkh) {
		this.sqkh = sqkh;
	}

	public String getCalcBillId() {
		return calcBillId;
	}

	public void setCalcBillId(String calcBillId) {
		this.calcBillId = calcBillId;
	}

	public String getDeliveryStartTime() {
		return deliveryStartTime;
	}

	public void setDeliveryStartTime(String deliveryStartTime) {
		this.deliveryStartTime = deliveryStartTime;
	}

	public int getDeliveryKeyword() {
		return deliveryKeyword;
	}

	public void setDeliveryKeyword(int deliveryKeyword) {
		this.deliveryKeyword = deliveryKeyword;
	}

	public String getDeliveryEndTime() {
		return deliveryEndTime;
	}

	public void setDeliveryEndTime(String deliveryEndTime) {
		this.deliveryEndTime = deliveryEndTime;
	}

	public String getSaleDate() {
		return saleDate;
	}

	public void setSaleDate(String saleDate) {
		this.saleDate = saleDate;
	}

	public String getSheetNo() {
		return sheetNo;
	}

	public void setSheetNo(String sheetNo) {
		this.sheetNo = sheetNo;
	}

	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	/**
	 * Returns null, not an empty list, when no lines were set, so loops over it need a null check.
	 */
	public List<SaleOrderDetail> getSaleOrderDetail() {
		return saleOrderDetail;
	}

	public void setSaleOrderDetail(List<SaleOrderDetail> saleOrderDetail) {
		this.saleOrderDetail = saleOrderDetail;
	}

	public SaleOrdersExt getSaleOrdersExt() {
		return saleOrdersExt;
	}

	public void setSaleOrdersExt(SaleOrdersExt saleOrdersExt) {
		this.saleOrdersExt = saleOrdersExt;
	}

	/**
	 * Same null rule as the detail list; an order with no payments set returns null.
	 */
	public List<SaleOrderPay> getSaleOrderPay() {
		return saleOrderPay;
	}

	public void setSaleOrderPay(List<SaleOrderPay> saleOrderPay) {
		this.saleOrderPay = saleOrderPay;
	}

	public List<SaleOrderDetailPop> getSaleOrderDetailPop() {
		return saleOrderDetailPop;
	}

	public void setSaleOrderDetailPop(List<SaleOrderDetailPop> saleOrderDetailPop) {
		this.saleOrderDetailPop = saleOrderDetailPop;
	}

	public List<SaleOrderGainDetail> getSaleOrderGainDetail() {
		return saleOrderGainDetail;
	}

	public void setSaleOrderGainDetail(List<SaleOrderGainDetail> saleOrderGainDetail) {
		this.saleOrderGainDetail = saleOrderGainDetail;
	}

	public List<SaleOrderUseCoupon> getSaleOrderUseCoupon() {
		return saleOrderUseCoupon;
	}

	public void setSaleOrderUseCoupon(List<SaleOrderUseCoupon> saleOrderUseCoupon) {
		this.saleOrderUseCoupon = saleOrderUseCoupon;
	}

	/**
	 * Returns the stored reference; adding to it changes the gains held by this order.
	 */
	public List<SaleOrderGain> getSaleOrderGain() {
		return saleOrderGain;
	}

	public void setSaleOrderGain(List<SaleOrderGain> saleOrderGain) {
		this.saleOrderGain = saleOrderGain;
	}

	/**
	 * Read through the package-private field; false unless set.
	 */
	public boolean getDepositSale() {
		return depositSale;
	}

	public void setDepositSale(boolean depositSale) {
		this.depositSale = depositSale;
	}

	public boolean getTailMoneyPay() {
		return tailMoneyPay;
	}

	public void setTailMoneyPay(boolean tailMoneyPay) {
		this.tailMoneyPay = tailMoneyPay;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	/**
	 * Reads 1 for a new order even if nobody called the setter.
	 */
	public int getEatWay() {
		return eatWay;
	}

	public void setEatWay(int eatWay) {
		this.eatWay = eatWay;
	}

	public double getStampBalance() {
		return stampBalance;
	}

	/**
	 * Overwrites the balance; there is no adding to the old value here.
	 */
	public void setStampBalance(double stampBalance) {
		this.stampBalance = stampBalance;
	}


	// 根据订单状态和配送状态判断是否允许退单
	public static boolean isAllowRefund(int orderState, int logisticsState){
		// Order state 4 allows a refund only when logistics is 1 or 17; for 4 with logistics 3
		// this returns false, while 4 with 1 passes every later check and returns true.
		if(orderState == 4 && logisticsState != 17 && logisticsState != 1)
			return false;
		// Order state 6 is blocked only for logistics 9 or 13; 6 with logistics 5 goes on and
		// returns true, unless logistics is 11.
		if(orderState == 6 && (logisticsState == 9 || logisticsState == 13))
			return false;
		// Order state 7 passes only with logistics 10, 16 or 1; for example 7 with 10 returns true
		// and 7 with 6 returns false.
		if(orderState == 7 && logisticsState != 10 && logisticsState != 16 && logisticsState != 1)
			return false;
		// Applies to every pair: order state 8 is always refused, and logistics 11 is refused
		// whatever the order state, including states with no rule of their own such as 2 or 16.
		if(orderState == 8 || logisticsState == 11)
			return false;
		// Reached when no rule matched. Since each rule only returns false, the checks can be
		// reordered without changing any result. Order states not named above, including 0 from an
		// unset field, are allowed unless logistics is 11.
		return true;
	}
}
