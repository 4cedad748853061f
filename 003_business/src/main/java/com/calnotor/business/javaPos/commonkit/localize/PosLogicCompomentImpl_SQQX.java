/*
 * Restricts manual discounts on special-price goods and reworks single-line barcode discounts.
 * Goods whose number starts with "999" and that already carry a barcode discount are refused
 * amount or rate rebates with error 20185, and they also fail the barcode-discount check. Other
 * goods fall through to the inherited PosLogicCompomentImpl_TZCS logic. The barcode discount
 * routine sets the discount by mode, then recomputes the goods' discount totals and sale amount.
 */
package com.calnotor.business.javaPos.commonkit.localize;

import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.util.DataExchageUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PosLogicCompomentImpl_SQQX extends PosLogicCompomentImpl_TZCS {

	private static final Logger log = LoggerFactory.getLogger(PosLogicCompomentImpl_SQQX.class);

	/**
	 * 小票打折功能 单笔 discType:小票折扣标志 0-表示小票打折 1-表示小票总打折 disMode:1-按折扣金额 2-按折扣率 3-按折后金额 disValue:值
	 */
	@Override
	public Goods calcGoodsBarcodeDiscBeforeSingle(Goods goods, int disMode, double disValue, String discType) {
		// 按商品打折
		if ("0".equals(discType)) {
			// 折扣金额
			if (disMode == 1) {
				// An amount discount is capped at the sale amount and then rewritten as mode 3
				// with the remaining amount. For example, sale amount 50 and discount 60 give a
				// barcode discount of 50, disValue 0 and disMode 3.
				if (ManipulatePrecision.doubleCompare(disValue, goods.getSaleAmount(), 2) >= 0) {
					goods.setBarcodeDiscount(goods.getSaleAmount());
				} else {
					String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
					goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(disValue, precisionMode));
				}
				disValue = ManipulatePrecision.doubleConvert(goods.getSaleAmount() - goods.getBarcodeDiscount());
				disMode = 3;
			}
			// 折扣率
			else if (disMode == 2) {
				// A rate above 100 returns the goods unchanged. Otherwise the discount is sale
				// amount times disValue, rounded by getDetailOverFlow in the goods' precision
				// mode.
				String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
				// 不能大于100
				if (ManipulatePrecision.doubleCompare(disValue, 100, 2) > 0) {
					return goods;
				}
				goods.setBarcodeDiscount(
						ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount() * disValue, precisionMode));
			}
			// 折后金额
			else if (disMode == 3) {
				// 销售金额为0
				if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), 0, 2) == 0) {
					// With a zero sale amount, the target amount becomes the sale value. A target
					// at or above a non-zero sale amount sets nothing and leaves the barcode
					// discount as it was.
					goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(disValue, goods.getPrcutMode()));
				}
				// 销售金额大于折后金额
				else if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), disValue, 2) > 0) {
					String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
					goods.setBarcodeDiscount(
							ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount() - disValue, precisionMode));
				}
			}
		}
		// 按小票打折
		else if ("1".equals(discType)) {
			// 按小票折扣不支持折扣金额和折扣率
			if (disMode == 1 || disMode == 2) {
				// Ticket-level discount supports only the after-discount amount mode; modes 1 and
				// 2 return the goods unchanged.
				return goods;
			}
			// 折后金额
			else if (disMode == 3) {
				// 销售金额为0
				if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), 0, 2) == 0) {
					goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(disValue, goods.getPrcutMode()));
				}
				// 销售金额大于折后金额
				else if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), disValue, 2) > 0) {
					String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
					goods.setBarcodeDiscount(
							ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount() - disValue, precisionMode));
				}
			}
		}
		// 其他折扣标志不处理
		else {
			return goods;
		}

		// 设置商品的优惠信息
		goods.setAdjustDiscountValue(getAdjustDiscount(goods));
		// Totals are rebuilt after any accepted mode. Total discount comes from getZZK, the real
		// discount subtracts the no-discount amount, and the sale amount is sale value minus total
		// discount.
		goods.setTotalDiscountValue(CountZZK.getZZK(goods));
		goods.setRealTotalDiscountValue(
				ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
		goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());

		// 打折标志
		goods.setDisMode(disMode);
		// The stored mode is the converted one, so an amount discount is recorded as mode 3 with
		// the remaining amount.
		goods.setDisValue(disValue);
		goods.setDiscType(discType);

		return goods;
	}

	/**
	 * 商品金额折扣 特殊商品不允许打折
	 *
	 * @param cacheModel
	 * @param flow_id
	 * @param accreditNo
	 * @param discountAmount
	 * @param mode
	 * @param isZero
	 * @param isCheck
	 * @return
	 */
	@Override
	public CacheModel calcGoodsRebateByAmount(CacheModel cacheModel, int flow_id, String accreditNo,
			double discountAmount, int mode, boolean isZero, boolean isCheck) {
		// flow_id is one-based; flow id 1 reads the first cached goods.
		Goods sg = cacheModel.getGoodsList().get(flow_id - 1);
		if (sg.getBarcodeDiscount() > 0) {
			if (sg.getGoodsNo().startsWith("999")) {
				cacheModel.setErrMsg("特价商品不允许打折");
				cacheModel.setErrCode("20185");
				cacheModel.setCalcResult(-1);
				return cacheModel;
			}
		}

		return super.calcGoodsRebateByAmount(cacheModel, flow_id, accreditNo, discountAmount, mode, isZero, isCheck);
	}

	/**
	 * 商品百分比折扣 特殊商品不允许打折
	 *
	 * @param cacheModel
	 * @param flow_id
	 * @param accreditNo
	 * @param discountRate
	 * @param isCheck
	 * @return
	 */
	@Override
	public CacheModel calcGoodsRebateByRate(CacheModel cacheModel, int flow_id, String accreditNo, double discountRate,
			boolean isCheck) {
		Goods sg = cacheModel.getGoodsList().get(flow_id - 1);
		if (sg.getBarcodeDiscount() > 0) {
			if (sg.getGoodsNo().startsWith("999")) {
				cacheModel.setErrMsg("特价商品不允许打折");
				cacheModel.setErrCode("20185");
				cacheModel.setCalcResult(-1);
				return cacheModel;
			}
		}

		return super.calcGoodsRebateByRate(cacheModel, flow_id, accreditNo, discountRate, isCheck);
	}

	@Override
	public boolean checkBarCodeDiscount(Goods good) {
		// 特价商品不允许打折
		if (good.getBarcodeDiscount() > 0 && good.getGoodsNo().startsWith("999")) {
			return false;
		}
		return true;
	}

}
