/*
 * Static helpers that add up a Goods line's seven discount amounts: coupon, promotion, adjustment,
 * customer, payment, meal and student card. getNoPrcutZZK rounds the sum to two decimals through
 * ManipulatePrecision.doubleConvert with mode 1. getZZK instead applies the line's own rounding
 * mode, which DataExchageUtils.exchangePrecisionMode maps from getPrcutMode, through
 * ManipulatePrecision.getDetailOverFlow.
 */
package com.calnotor.business.javaPos.commonkit;

import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.util.DataExchageUtils;

/**
 * 重新计算折折扣
 * 
 */
public class CountZZK {

	public CountZZK() {
		super();
	}

	/**
	 * 汇总商品各项折扣，保留两位小数，不按商品的舍入方式处理
	 */
	public static double getNoPrcutZZK(Goods saleGoodsDef) {
		double discountValue = saleGoodsDef.getCouponValue()
				+ saleGoodsDef.getPopDiscountValue()
				+ saleGoodsDef.getAdjustDiscountValue()
				+ saleGoodsDef.getCustomDiscountValue()
				+ saleGoodsDef.getPayDiscountValue() 
				+ saleGoodsDef.getMealDiscountValue()
				+ saleGoodsDef.getStudentCardDiscountValue();
		return ManipulatePrecision.doubleConvert(discountValue, 2, 1);
	}

	public static double getZZK(Goods saleGoodsDef) {
		double totalDiscountAmount ;
		String precisionMode;
		precisionMode = DataExchageUtils.exchangePrecisionMode(saleGoodsDef.getPrcutMode());
		// The same seven amounts are summed in the same order as in getNoPrcutZZK, so the two
		// methods differ only in how the total is rounded.
		totalDiscountAmount = ManipulatePrecision.getDetailOverFlow(saleGoodsDef.getCouponValue()
				+ saleGoodsDef.getPopDiscountValue()
				+ saleGoodsDef.getAdjustDiscountValue()
				+ saleGoodsDef.getCustomDiscountValue()
				+ saleGoodsDef.getPayDiscountValue()
				+ saleGoodsDef.getMealDiscountValue() 
				+ saleGoodsDef.getStudentCardDiscountValue(), precisionMode);
		return totalDiscountAmount;
	}
}
