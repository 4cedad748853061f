/*
 * Carries the header of a till transaction as a mutable, Serializable record: flow number,
 * terminal, operator, totals, member card data, and shop and order identifiers. Lombok's @Data
 * generates the accessors, equals, hashCode and toString over all fields. Instances come either
 * from the positional constructor, where the caller supplies each value, or from the CacheModel
 * constructor. That constructor reads the cached order, its member data and its goods list, and
 * stamps the sale time itself.
 */
package com.calnotor.business.javaPos.struct.mss;

import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import lombok.Data;

@Data
public class TempHead implements Cloneable, Serializable
{
	/**
	 * Fixed at 1 so serialized headers stay readable after recompiling while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	// 收银机流水号
	private String flowNo;

	// 终端号
	private String terminalNo;

	// 销售日期
	private String saleDate;

	// 收银员
	private String terminalOperator;

	// 交易流水号
	private String terminalSno;

	// 应付金额
	private double oughtPay;

	// 商品交易金额，汇总的所有售价*数量
	private double saleValue;

	// 汇总商品数量
	private int qty;

	// 优惠总额
	private double totalDiscountValue;
	
	// 会员卡,卡号+真实品牌+会员卡类型
	private String consumersCard;
	
	// 会员卡类型
	private String consumersType;
	
	// 会员卡等级
	private String consumersLevel;
	
	// 会员ID
	private String consumersId;

	// 门店所属组织ID前缀，所有商品一样
	private String orgCode;

	// 订单状态
	private int orderState;

	// posId:9位

	private String posId;

	// 店号
	private String shopCode;

	// 美团订单号
	private String erpCode;

	// 美团商家ID
	private String oaId;

	// 分片编码
	private String shardingCode;

	/**
	 * Neither constructor sets channel or extendFt1; they stay null until the generated setters
	 * are called.
	 */
	private String channel;
	// 微信底价支付活动均摊金额
	private String extendFt1;

	//订单类型
	private String orderType;

	/**
	 * Set only by the CacheModel constructor, and only when SellType.ISBACK accepts the order
	 * type; otherwise it stays null.
	 */
	private String originFlowNo;

	public TempHead()
	{
	}

	/**
	 * Assigns the twenty arguments by position, and most of them are Strings, so swapped arguments
	 * still compile. orderType, originFlowNo, channel and extendFt1 are left null here.
	 */
	public TempHead(final String flowNo, final String terminalNo, final String saleDate, final String terminalOperator,
			final String terminalSno, final double oughtPay, final double saleValue, final int qty,
			final double totalDiscountValue, final String consumersCard, final String consumersType,
			final String consumersLevel, final String consumersId, final String orgCode, final int orderState, final String posId, final String shopCode,
			final String erpCode, final String oaId, final String shardingCode)
	{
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
		this.shardingCode = shardingCode;
	}

	/**
	 * Requires cacheModel, its order and its goods list to be non-null, because each is
	 * dereferenced without a check. oaId and shardingCode are not filled by this constructor.
	 */
	public TempHead(final CacheModel cacheModel)
	{
		this.flowNo = cacheModel.getFlowNo();
		this.terminalNo = cacheModel.getOrder().getTerminalNo();
		this.orderType = cacheModel.getOrder().getOrderType();
		// orderType must already be assigned above, because this test reads the field rather than
		// the order.
		if (SellType.ISBACK(this.orderType)) {
			this.originFlowNo = cacheModel.getOrder().getOriginFlowNo();
		}
		// saleDate records when this object is built, in the JVM's default time zone, not a time
		// read from the order; the pattern yields 19 characters with zero-padded fields.
		final LocalDateTime dateTime = LocalDateTime.now();
		final DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		this.saleDate = dateTime.format(df);
		this.terminalOperator = cacheModel.getOrder().getTerminalOperator();
		this.terminalSno = cacheModel.getOrder().getTerminalSno();
		this.oughtPay = cacheModel.getOrder().getOughtPay();
		this.saleValue = cacheModel.getOrder().getSaleValue();
		this.qty = cacheModel.getOrder().getQty();
		this.totalDiscountValue = cacheModel.getOrder().getTotalDiscountValue();
		// The four member fields are copied only when both the member data and its card are
		// present. Otherwise all four stay null, even if a type, level or id exists.
		if (null != cacheModel.getOrder().getConsumersData() && null != cacheModel.getOrder().getConsumersData().getConsumersCard())
		{
			this.consumersCard = cacheModel.getOrder().getConsumersData().getConsumersCard();
		    this.consumersType = cacheModel.getOrder().getConsumersData().getConsumersType();
		    this.consumersLevel = cacheModel.getOrder().getConsumersData().getConsumersLevel();
		    this.consumersId = cacheModel.getOrder().getConsumersData().getConsumersId();
		}
		// orgCode is read from the first goods line only, since all goods are taken to share it;
		// an empty list leaves it null.
		if (cacheModel.getGoodsList().size() > 0)
		{
			this.orgCode = cacheModel.getGoodsList().get(0).getOrgCode();
		}
		this.orderState = cacheModel.getOrder().getOrderState();
		// posId reuses the order's own flow number, which can differ from the flowNo read from
		// cacheModel at the start.
		this.posId = cacheModel.getOrder().getFlowNo();
		this.shopCode = cacheModel.getOrder().getShopCode();
		this.erpCode = cacheModel.getOrder().getErpCode();
	}

}
