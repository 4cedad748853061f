/*
 * Detail line of a stored order. The Goods constructor copies identifying codes, organization,
 * staff and promotion flags, quantity and the price and discount amounts from a cart line. Amounts
 * are copied as doubles with no scaling, unlike the cent values in ZhongbaiBill. Fields left
 * uncopied keep their default values until they are set separately.
 */
package com.calnotor.business.javaPos.struct.mss;

import com.calnotor.business.javaPos.struct.Goods;

import java.io.Serializable;

import lombok.Data;

/**
 * 电子订单(暂存单)明细行
 */
@Data
public class TempDetails implements Cloneable, Serializable
{
	private static final long serialVersionUID = 1L;

	// 收银机流水号
	private String flowNo;
	// 商品编码
	private String goodsCode;
	// 条码
	private String barNo;
	// 商品货号
	private String goodsNo;
	// 商品类型
	private String goodsType;
	// 商品标识
	private String flag;
	// 柜组/组织编码
	private String orgCode;
	/**
	 * orgName and brandName are filled from the goods line along with the commented fields.
	 */
	private String orgName;
	private String brandName;
	// 规格
	private String saleSpec;
	// 机器类型(查码)
	private String machineType;
	// 营业员
	private String assistantId;
	// 促销标识
	private String popFlag;
	// 数量
	private double qty;
	// 原价
	private double listPrice;
	// 售价
	private double salePrice;
	// 售价*数量
	private double saleValue;
	// 成交金额
	private double saleAmount;
	// 固定折扣
	private double fixedDiscount;
	// 临时折让
	private double tempZrDiscount;
	// 订单状态
	private String orderState;
	// 扩展字段
	private String extendFt1;
	private String extendFt2;

	/**
	 * Leaves every String null and every number 0.
	 */
	public TempDetails()
	{
	}

	/**
	 * 由购物车商品生成明细；orderState、extendFt1/2、flowNo 由调用方设置
	 */
	public TempDetails(final Goods goods)
	{
		// goods must be non-null. Each value is read once at construction, so later edits to the
		// cart line are not reflected here.
		this.goodsCode = goods.getGoodsCode();
		this.barNo = goods.getBarNo();
		this.goodsNo = goods.getGoodsNo();
		this.goodsType = goods.getGoodsType();
		this.flag = goods.getFlag();
		this.orgCode = goods.getOrgCode();
		this.orgName = goods.getOrgName();
		this.brandName = goods.getBrandName();
		this.saleSpec = goods.getSaleSpec();
		// machineType and fixedDiscount come from getters whose names differ from the field names
		// (getMachineCode, getFixedDiscountValue), so keep these pairs matched when renaming.
		this.machineType = goods.getMachineCode();
		this.assistantId = goods.getAssistantId();
		this.popFlag = goods.getPopFlag();
		// Quantity and all amounts are doubles, copied without rounding.
		this.qty = goods.getQty();
		this.listPrice = goods.getListPrice();
		this.salePrice = goods.getSalePrice();
		this.saleValue = goods.getSaleValue();
		this.saleAmount = goods.getSaleAmount();
		this.fixedDiscount = goods.getFixedDiscountValue();
		this.tempZrDiscount = goods.getTempZrDiscount();
	}
}
