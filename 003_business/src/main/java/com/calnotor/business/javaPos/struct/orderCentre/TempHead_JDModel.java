/*
 * A MyBatis-Plus entity for the header row of a sale order: totals, quantity, cashier and
 * terminal, member card data, shop and org codes, and upload and sharding keys. You can fill one
 * in three ways: with setters, with the constructor that takes every persisted field, or from a
 * CacheModel. The CacheModel path copies the order's header values, stamps the current time as the
 * sale time and takes the org code from the first goods line. equals and hashCode compare all
 * twenty-two fields, with canEqual guarding comparisons across subclasses, and toString prints
 * them all.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.baomidou.mybatisplus.annotation.TableName;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The annotation names only the table; no field here carries a column or id annotation, so each
 * field maps by the framework's naming rules, and renaming a field changes the column it binds to.
 */
@TableName("orderstemphead")
public class TempHead_JDModel implements Cloneable, Serializable {
// ------------------------------ FIELDS ------------------------------

	private static final long serialVersionUID = 1L;

	/**
	 * 零售单号
	 */

	private String flowNo;

	/**
	 * The CacheModel constructor fills terminalNo from the order's terminal number, separately
	 * from terminalSno, which it takes from the order's own terminalSno.
	 */
	private String terminalNo;

	/**
	 * 零售时间
	 */

	private String saleDate;

	/**
	 * 收银员
	 */

	private String terminalOperator;

	/**
	 * 收银机号
	 */

	private String terminalSno;

	/**
	 * 订单金额
	 */

	private double oughtPay;

	/**
	 * 实付金额
	 */

	private double saleValue;

	/**
	 * 交易数量
	 */

	private int qty;

	/**
	 * 优惠的金额
	 */

	private double totalDiscountValue;

	/**
	 * 会员卡号
	 */

	private String consumersCard;

	/**
	 * 客户标识
	 */

	private String consumersType;

	/**
	 * 会员等级
	 */

	private String consumersLevel;

	/**
	 * 会员id
	 */

	private String consumersId;

	/**
	 * 区域标识
	 */

	private String orgCode;

	/**
	 * 订单状态
	 */

	private int orderState;

	/**
	 * 零售流水号
	 */

	private String posId;

	/**
	 * 门店代码
	 */

	private String shopCode;

	/**
	 * erp机构代码
	 */

	private String erpCode;

	/**
	 * 数据上传唯一标识
	 */

	private String oaId;

	/**
	 * Neither oaId nor shardingCode is set by the CacheModel constructor, so they stay null on
	 * that path until a setter runs; channel and extendFt1 below are not set by either constructor
	 * and can only be filled through setters.
	 */
	private String shardingCode;

	/**
	 * 渠道
	 */
	private String channel;
	/**
	 * 备用字段1
	 */
	private String extendFt1;

// --------------------- GETTER / SETTER METHODS ---------------------

	public String getExtendFt1() {
		return extendFt1;
	}

	public void setExtendFt1(String extendFt1) {
		this.extendFt1 = extendFt1;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getOaId() {
		return oaId;
	}

	public void setOaId(String oaId) {
		this.oaId = oaId;
	}

	public String getShardingCode() {
		return shardingCode;
	}

	public void setShardingCode(String shardingCode) {
		this.shardingCode = shardingCode;
	}

	public String getFlowNo() {
		return flowNo;
	}

	public void setFlowNo(String flowNo) {
		this.flowNo = flowNo;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public String getSaleDate() {
		return saleDate;
	}

	public void setSaleDate(String saleDate) {
		this.saleDate = saleDate;
	}

	public String getTerminalOperator() {
		return terminalOperator;
	}

	public void setTerminalOperator(String terminalOperator) {
		this.terminalOperator = terminalOperator;
	}

	public String getTerminalSno() {
		return terminalSno;
	}

	public void setTerminalSno(String terminalSno) {
		this.terminalSno = terminalSno;
	}

	public double getOughtPay() {
		return oughtPay;
	}

	public void setOughtPay(double oughtPay) {
		this.oughtPay = oughtPay;
	}

	public double getSaleValue() {
		return saleValue;
	}

	public void setSaleValue(double saleValue) {
		this.saleValue = saleValue;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public double getTotalDiscountValue() {
		return totalDiscountValue;
	}

	public void setTotalDiscountValue(double totalDiscountValue) {
		this.totalDiscountValue = totalDiscountValue;
	}

	public String getConsumersCard() {
		return consumersCard;
	}

	public void setConsumersCard(String consumersCard) {
		this.consumersCard = consumersCard;
	}

	public String getConsumersType() {
		return consumersType;
	}

	public void setConsumersType(String consumersType) {
		this.consumersType = consumersType;
	}

	public String getConsumersLevel() {
		return consumersLevel;
	}

	public void setConsumersLevel(String consumersLevel) {
		this.consumersLevel = consumersLevel;
	}

	public String getConsumersId() {
		return consumersId;
	}

	public void setConsumersId(String consumersId) {
		this.consumersId = consumersId;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getErpCode() {
		return erpCode;
	}

	public void setErpCode(String erpCode) {
		this.erpCode = erpCode;
	}

// ------------------------------ METHODS --------------------------------

	public TempHead_JDModel() {
	}

	/**
	 * The parameters follow the field declaration order from flowNo to shardingCode, and channel
	 * and extendFt1 are left null. Many adjacent parameters are String or double, so swapping two
	 * arguments still compiles and silently stores the wrong values.
	 */
	public TempHead_JDModel(String flowNo, String terminalNo, String saleDate, String terminalOperator, String terminalSno, double oughtPay, double saleValue, int qty, double totalDiscountValue, String consumersCard, String consumersType, String consumersLevel, String consumersId, String orgCode, int orderState, String posId, String shopCode, String erpCode, String oaId, String shardingCode) {
		this.flowNo = flowNo;
		this.terminalNo = terminalNo;
		this.saleDate = saleDate;
		this.terminalOperator = terminalOperator;
		this.terminalSno = terminalSno;
		this.oughtPay = oughtPay;
		this.saleValue = saleValue;
		this.qty = qty;
		this.totalDiscountValue = totalDiscountValue;
		this.consumersCard = consumersCard;
		this.consumersType = consumersType;
		this.consumersLevel = consumersLevel;
		this.consumersId = consumersId;
		this.orgCode = orgCode;
		this.orderState = orderState;
		this.posId = posId;
		this.shopCode = shopCode;
		this.erpCode = erpCode;
		this.oaId = oaId;
		this.shardingCode  = shardingCode;
	}

	/**
	 * cacheModel, its getOrder() result and its getGoodsList() result are dereferenced without
	 * checks, so each must be non-null. flowNo comes from the cache model itself, while posId
	 * comes from the order's flow number, so the two can hold different values.
	 */
	public TempHead_JDModel(CacheModel cacheModel) {
		this.flowNo = cacheModel.getFlowNo();
		this.terminalNo = cacheModel.getOrder().getTerminalNo();

		// 零售时间取当前时间
		LocalDateTime dateTime = LocalDateTime.now();
		//字符类型time
		DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		// The sale time is the moment this object is built, read from the system default zone, not
		// a time carried by the order. The pattern yields zero-padded 24-hour text to whole
		// seconds with no zone, so 9:05:07 in the evening becomes 21:05:07.
		this.saleDate = dateTime.format(df);
		this.terminalOperator = cacheModel.getOrder().getTerminalOperator();
		this.terminalSno = cacheModel.getOrder().getTerminalSno();
		this.oughtPay = cacheModel.getOrder().getOughtPay();
		this.saleValue = cacheModel.getOrder().getSaleValue();
		this.qty = cacheModel.getOrder().getQty();
		this.totalDiscountValue = cacheModel.getOrder().getTotalDiscountValue();
		// All four member fields are copied only when consumer data exists and has a card number.
		// If the card is null, even a present member id is dropped and all four fields stay null.
		if (null != cacheModel.getOrder().getConsumersData() && null != cacheModel.getOrder().getConsumersData().getConsumersCard()) {
			this.consumersCard = cacheModel.getOrder().getConsumersData().getConsumersCard();
			this.consumersType = cacheModel.getOrder().getConsumersData().getConsumersType();
			this.consumersLevel = cacheModel.getOrder().getConsumersData().getConsumersLevel();
			this.consumersId = cacheModel.getOrder().getConsumersData().getConsumersId();
		}
		// Only the first goods line supplies orgCode, and the other lines' codes are ignored. An
		// empty goods list leaves orgCode null.
		if (cacheModel.getGoodsList().size() > 0) {
			this.orgCode = cacheModel.getGoodsList().get(0).getOrgCode();
		}
		// orderState, shopCode and erpCode are copied as-is from the order, with no defaults
		// applied.
		this.orderState = cacheModel.getOrder().getOrderState();
		this.posId = cacheModel.getOrder().getFlowNo();
		this.shopCode = cacheModel.getOrder().getShopCode();
		this.erpCode = cacheModel.getOrder().getErpCode();
	}


	@Override
	public String toString() {
		// Every value is read through its getter, so a subclass overriding a getter changes what
		// is printed; null fields print as "null".
		return "TempHead_JDModel(flowNo=" + this.getFlowNo() + ", terminalNo=" + this.getTerminalNo() + ", saleDate=" + this.getSaleDate() + ", terminalOperator=" + this.getTerminalOperator() + ", terminalSno=" + this.getTerminalSno() + ", oughtPay=" + this.getOughtPay() + ", saleValue=" + this.getSaleValue() + ", qty=" + this.getQty() + ", totalDiscountValue=" + this.getTotalDiscountValue() + ", consumersCard=" + this.getConsumersCard() + ", consumersType=" + this.getConsumersType() + ", consumersLevel=" + this.getConsumersLevel() + ", consumersId=" + this.getConsumersId() + ", orgCode=" + this.getOrgCode() + ", orderState=" + this.getOrderState() + ", posId=" + this.getPosId() + ", shopCode=" + this.getShopCode() + ", erpCode=" + this.getErpCode() + ", oaId=" + this.getOaId() + ", shardingCode=" + this.getShardingCode() + ", channel=" + this.getChannel() + ", extendFt1=" + this.getExtendFt1() + ")";
	}

	@Override
	public boolean equals(final Object o) {
		// Same-reference check first, so an object always equals itself without comparing any
		// fields.
		if (o == this) return true;
		if (!(o instanceof TempHead_JDModel)) return false;
		final TempHead_JDModel other = (TempHead_JDModel) o;
		// canEqual is asked of the other object, so a subclass that overrides canEqual to require
		// its own type will refuse to equal a plain instance, keeping the relation symmetric.
		if (!other.canEqual(this)) return false;
		// Double.compare, unlike ==, treats NaN as equal to NaN and 0.0 as different from -0.0.
		// This matches the bit-level hashing of doubles in hashCode, so equal objects get equal
		// hashes.
		if (Double.compare(this.getOughtPay(), other.getOughtPay()) != 0) return false;
		if (Double.compare(this.getSaleValue(), other.getSaleValue()) != 0) return false;
		// int fields are compared directly; qty and orderState must match exactly.
		if (this.getQty() != other.getQty()) return false;
		if (Double.compare(this.getTotalDiscountValue(), other.getTotalDiscountValue()) != 0) return false;
		if (this.getOrderState() != other.getOrderState()) return false;
		// Each object field is compared null-safely: two nulls count as equal, and null against a
		// value does not. The checks run in the same order as the hashCode steps.
		final Object this$flowNo = this.getFlowNo();
		final Object other$flowNo = other.getFlowNo();
		if (this$flowNo == null ? other$flowNo != null : !this$flowNo.equals(other$flowNo)) return false;
		final Object this$terminalNo = this.getTerminalNo();
		final Object other$terminalNo = other.getTerminalNo();
		if (this$terminalNo == null ? other$terminalNo != null : !this$terminalNo.equals(other$terminalNo)) return false;
		final Object this$saleDate = this.getSaleDate();
		final Object other$saleDate = other.getSaleDate();
		if (this$saleDate == null ? other$saleDate != null : !this$saleDate.equals(other$saleDate)) return false;
		final Object this$terminalOperator = this.getTerminalOperator();
		final Object other$terminalOperator = other.getTerminalOperator();
		if (this$terminalOperator == null ? other$terminalOperator != null : !this$terminalOperator.equals(other$terminalOperator))
			return false;
		final Object this$terminalSno = this.getTerminalSno();
		final Object other$terminalSno = other.getTerminalSno();
		if (this$terminalSno == null ? other$terminalSno != null : !this$terminalSno.equals(other$terminalSno)) return false;
		final Object this$consumersCard = this.getConsumersCard();
		final Object other$consumersCard = other.getConsumersCard();
		if (this$consumersCard == null ? other$consumersCard != null : !this$consumersCard.equals(other$consumersCard))
			return false;
		final Object this$consumersType = this.getConsumersType();
		final Object other$consumersType = other.getConsumersType();
		if (this$consumersType == null ? other$consumersType != null : !this$consumersType.equals(other$consumersType))
			return false;
		final Object this$consumersLevel = this.getConsumersLevel();
		final Object other$consumersLevel = other.getConsumersLevel();
		if (this$consumersLevel == null ? other$consumersLevel != null : !this$consumersLevel.equals(other$consumersLevel))
			return false;
		final Object this$consumersId = this.getConsumersId();
		final Object other$consumersId = other.getConsumersId();
		if (this$consumersId == null ? other$consumersId != null : !this$consumersId.equals(other$consumersId)) return false;
		final Object this$orgCode = this.getOrgCode();
		final Object other$orgCode = other.getOrgCode();
		if (this$orgCode == null ? other$orgCode != null : !this$orgCode.equals(other$orgCode)) return false;
		final Object this$posId = this.getPosId();
		final Object other$posId = other.getPosId();
		if (this$posId == null ? other$posId != null : !this$posId.equals(other$posId)) return false;
		final Object this$shopCode = this.getShopCode();
		final Object other$shopCode = other.getShopCode();
		if (this$shopCode == null ? other$shopCode != null : !this$shopCode.equals(other$shopCode)) return false;
		final Object this$erpCode = this.getErpCode();
		final Object other$erpCode = other.getErpCode();
		if (this$erpCode == null ? other$erpCode != null : !this$erpCode.equals(other$erpCode)) return false;
		final Object this$oaId = this.getOaId();
		final Object other$oaId = other.getOaId();
		if (this$oaId == null ? other$oaId != null : !this$oaId.equals(other$oaId)) return false;
		final Object this$shardingCode = this.getShardingCode();
		final Object other$shardingCode = other.getShardingCode();
		if (this$shardingCode == null ? other$shardingCode != null : !this$shardingCode.equals(other$shardingCode))
			return false;
		final Object this$channel = this.getChannel();
		final Object other$channel = other.getChannel();
		if (this$channel == null ? other$channel != null : !this$channel.equals(other$channel)) return false;
		final Object this$extendFt1 = this.getExtendFt1();
		final Object other$extendFt1 = other.getExtendFt1();
		if (this$extendFt1 == null ? other$extendFt1 != null : !this$extendFt1.equals(other$extendFt1)) return false;
		return true;
	}

	/**
	 * The type test is kept separate from equals so that a subclass adding fields can override it
	 * and stop equal results between the two types.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof TempHead_JDModel;
	}

	@Override
	public int hashCode() {
		// Each field is folded in as result = result * 59 + fieldHash. int overflow wraps
		// silently, which is expected for a hash.
		final int PRIME = 59;
		int result = 1;
		final long $oughtPay = Double.doubleToLongBits(this.getOughtPay());
		// A double is turned into its raw 64 bits and the high and low halves are XORed to get an
		// int. For oughtPay 0.0 the bits are all zero, so result becomes 1 * 59 + 0 = 59. For -0.0
		// the sign bit survives as Integer.MIN_VALUE, so the two zeros hash differently, just as
		// equals tells them apart.
		result = result * PRIME + (int) ($oughtPay >>> 32 ^ $oughtPay);
		final long $saleValue = Double.doubleToLongBits(this.getSaleValue());
		result = result * PRIME + (int) ($saleValue >>> 32 ^ $saleValue);
		// int fields are added as they are, without mixing.
		result = result * PRIME + this.getQty();
		final long $totalDiscountValue = Double.doubleToLongBits(this.getTotalDiscountValue());
		result = result * PRIME + (int) ($totalDiscountValue >>> 32 ^ $totalDiscountValue);
		result = result * PRIME + this.getOrderState();
		final Object $flowNo = this.getFlowNo();
		// A null string contributes the constant 43 instead of a string hash, so null and non-null
		// values still shift the result.
		result = result * PRIME + ($flowNo == null ? 43 : $flowNo.hashCode());
		final Object $terminalNo = this.getTerminalNo();
		result = result * PRIME + ($terminalNo == null ? 43 : $terminalNo.hashCode());
		final Object $saleDate = this.getSaleDate();
		result = result * PRIME + ($saleDate == null ? 43 : $saleDate.hashCode());
		final Object $terminalOperator = this.getTerminalOperator();
		result = result * PRIME + ($terminalOperator == null ? 43 : $terminalOperator.hashCode());
		final Object $terminalSno = this.getTerminalSno();
		result = result * PRIME + ($terminalSno == null ? 43 : $terminalSno.hashCode());
		final Object $consumersCard = this.getConsumersCard();
		result = result * PRIME + ($consumersCard == null ? 43 : $consumersCard.hashCode());
		final Object $consumersType = this.getConsumersType();
		result = result * PRIME + ($consumersType == null ? 43 : $consumersType.hashCode());
		final Object $consumersLevel = this.getConsumersLevel();
		result = result * PRIME + ($consumersLevel == null ? 43 : $consumersLevel.hashCode());
		final Object $consumersId = this.getConsumersId();
		result = result * PRIME + ($consumersId == null ? 43 : $consumersId.hashCode());
		final Object $orgCode = this.getOrgCode();
		result = result * PRIME + ($orgCode == null ? 43 : $orgCode.hashCode());
		final Object $posId = this.getPosId();
		result = result * PRIME + ($posId == null ? 43 : $posId.hashCode());
		final Object $shopCode = this.getShopCode();
		result = result * PRIME + ($shopCode == null ? 43 : $shopCode.hashCode());
		final Object $erpCode = this.getErpCode();
		result = result * PRIME + ($erpCode == null ? 43 : $erpCode.hashCode());
		final Object $oaId = this.getOaId();
		result = result * PRIME + ($oaId == null ? 43 : $oaId.hashCode());
		final Object $shardingCode = this.getShardingCode();
		result = result * PRIME + ($shardingCode == null ? 43 : $shardingCode.hashCode());
		final Object $channel = this.getChannel();
		result = result * PRIME + ($channel == null ? 43 : $channel.hashCode());
		final Object $extendFt1 = this.getExtendFt1();
		// extendFt1 is folded in last, matching its last place in equals. Any field added to the
		// class must join equals, hashCode and toString together, or equal objects could hash
		// differently.
		result = result * PRIME + ($extendFt1 == null ? 43 : $extendFt1.hashCode());
		return result;
	}
}
