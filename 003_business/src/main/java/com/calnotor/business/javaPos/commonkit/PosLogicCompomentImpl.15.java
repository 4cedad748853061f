package com.calnotor.business.javaPos.commonkit;

import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.struct.AnalyzeBarcodeDef;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.DataExchageUtils;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang.StringUtils;

/**
 * Order, goods and payment checks and recalculations run against one CacheModel; every method
 * reads and writes that model's order, goods list and payments in place, so callers see the
 * changes even without using the return value.
 */
public class PosLogicCompomentImpl implements PosLogicCompoment {

	@Override
	public boolean checkOrder(CacheModel cacheModel) {
		Order saleOrder = cacheModel.getOrder();
		List<Payment> payments = cacheModel.getPayments();
		// 检测交易主单
		if (saleOrder.getSaleValue() == 0) {
			// A missing sale value is rebuilt as amount due plus total discount, rounded to 2
			// decimals.
			saleOrder.setSaleValue(ManipulatePrecision.doubleConvert(saleOrder.getOughtPay() + saleOrder.getTotalDiscountValue(), 2, 1));
		}
		if (payments.size() > 0) {
			// The order balances when paid minus change equals amount due minus rounding overage
			// plus overage, compared to 2 decimals; it is checked only once at least one payment
			// exists.
			if (ManipulatePrecision.doubleCompare(saleOrder.getExistPay() - saleOrder.getChangeValue(), saleOrder.getOughtPay()
					- saleOrder.getRoundUpOverageValue() + saleOrder.getOverageValue(), 2) != 0) {
				cacheModel.setErrMsg("交易主单数据相互不平!\n\n" + "实际付款 - 找零  = "
						+ ManipulatePrecision.doubleToString(saleOrder.getExistPay() - saleOrder.getChangeValue()) + "\n"
						+ "应收金额 + 损溢   = "
						+ ManipulatePrecision.doubleToString(saleOrder.getOughtPay() - saleOrder.getRoundUpOverageValue()
								+ saleOrder.getOverageValue()));
				return false;
			}

		}
		// 检查交易明细和交易付款
		double amount = 0;
		double changeValue = 0;
		for (int i = 0; i < payments.size(); i++) {
			Payment payment = payments.get(i);
			// Flag "2" is change and flag "3" is overage; neither counts toward the paid total
			// that must match the order's ExistPay.
			if ("2".equals(payment.getFlag())) { // 找 零
				changeValue += payment.getMoney();
			} else if ("3".equals(payment.getFlag())) { // 损 溢

			} else {
				amount += payment.getMoney();
			}
		}
		// Both sides go through the order's precision mode before comparing, so sums that differ
		// only below that precision still balance.
		if (ManipulatePrecision.doubleCompare(calcOrderOughtPay(saleOrder.getExistPay(), saleOrder.getPrecisionMode()),
				calcOrderOughtPay(amount, saleOrder.getPrecisionMode()), 2) != 0) {
			cacheModel.setErrMsg("交易主单和付款明细不平!\n\n" + "主单实际付款 = "
					+ ManipulatePrecision.doubleToString(calcOrderOughtPay(saleOrder.getExistPay(), saleOrder.getPrecisionMode())) + "\n"
					+ "付款合计金额  = " + ManipulatePrecision.doubleToString(calcOrderOughtPay(amount, saleOrder.getPrecisionMode())));
			return false;
		}
		return true;
	}

	@Override
	public double calcPopDiscountAmount(CacheModel cacheModel) {
		double discountAmount = 0;
		List<Goods> goodsList = cacheModel.getGoodsList();
		for (Goods g : goodsList) {
			discountAmount = discountAmount + g.getPopDiscountValue();
		}
		return discountAmount;
	}

	@Override
	public boolean jYPopDiscountAmount(double discountAmount, CacheModel cacheModel) {
		double newdiscountAmount = calcPopDiscountAmount(cacheModel);
		// 比较新短的交易金额 与老端的金额比较
		if (ManipulatePrecision.doubleCompare(discountAmount, newdiscountAmount, 2) != 0) {
			return false;
		}
		return true;
	}

	@Override
	public CacheModel deletePopDetail(CacheModel cacheModel) {
		List<Goods> goodsList = cacheModel.getGoodsList();
		for (Goods g : goodsList) {
			if ((null != g.getPopDetailsInfo()) && (0 != g.getPopDetailsInfo().size())) {
				List<PopDetail> popDetails = new ArrayList<PopDetail>();
				for (PopDetail p : g.getPopDetailsInfo()) {
					// Only grant-goods, grant-order and erpvip promotion details are kept; every
					// other detail on each goods line is dropped.
					if (p.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_grant_goods) || p.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_grant_order)
							|| p.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_erpvip)) {
						popDetails.add(p);
					}
				}
				g.getPopDetailsInfo().clear();
				g.setPopDetailsInfo(popDetails);
			}
		}
		cacheModel.setGoodsList(goodsList);
		return cacheModel;
	}

	@Override
	public CacheModel clearGoodsPop(CacheModel cacheModel) {
		List<Goods> goodsList = cacheModel.getGoodsList();
		for (int i = 0; i < goodsList.size(); i++) {
			Goods g = goodsList.get(i);
			// Flag "9" lines are removed, and the index steps back so the element that moves into
			// slot i is not skipped.
			if ("9".equals(g.getFlag())) {
				goodsList.remove(i);
				i--;
			} else if (g.getPopDetailsInfo() != null && g.getPopDetailsInfo().size() != 0) {
				// Flow ids are renumbered only on lines that had promotion details, and removed
				// lines shift later positions.
				g.setFlowId(i + 1);
				g.getPopDetailsInfo().clear();
				g.setAdjustDiscountValue(0);
				g.setCouponValue(0);
				g.setPopDiscountValue(0);
				g.setAdjustDiscountValue(0);
				g.setTotalDiscountValue(0);
				g.setRealTotalDiscountValue(0);
				g.setCustomDiscountValue(0);
				g.setPayDiscountValue(0);
				g.setGiftTempAmount(0);
				g.setTempZkDiscount(0);
				g.setTempZrDiscount(0);
				g.setTempZzkDiscount(0);
				g.setTempZzrDiscount(0);
				// 100 is the neutral temporary discount rate, while every discount amount goes
				// back to zero.
				g.setTempZkl(100);
				goodsList.set(i, g);
			}
		}
		cacheModel.getOrder().setTempZzk(0);
		cacheModel.getOrder().setTempZzr(0);
		cacheModel.setGoodsList(goodsList);
		calcOrderAmount(cacheModel);
		return cacheModel;
	}

	@Override
	public String getNewSGoodsSno(CacheModel cacheModel) {
		String nowSGoodsSnoString = "";
		if (null == cacheModel.getGoodsList() || cacheModel.getGoodsList().size() == 0) {
			return "1";
		}
		int i = cacheModel.getGoodsList().size();
		for (int j = i - 1; j >= 0; j--) {
			Goods good = cacheModel.getGoodsList().get(j);
			if (StringUtils.isNotBlank(good.getSGoodsSno())) {
				nowSGoodsSnoString = good.getSGoodsSno();
				break;
			}
		}
		if (nowSGoodsSnoString.length() <= 0) {
			return "1";
		}
		// The last non-blank serial must be an integer; a non-numeric value throws
		// NumberFormatException instead of falling back to "1".
		int sno = Integer.valueOf(nowSGoodsSnoString);
		sno++;
		return String.valueOf(sno);
	}

	@Override
	public boolean checkGoodsGrantRange(Goods good, List grantStr, String mode) {
		if (StringUtils.isBlank(mode)) {
			// A blank mode is treated as "3", the category check.
			mode = "3";
		}
		// 全场券适用范围
		if ("1".equals(mode)) // 门店(DEPT)
		{
			// 商品门店编码为通配符
			if ("%".equals(good.getOrgCode())) {
				return true;
			}

			// 允许所有商品都参与优惠的商品类型
			if (null != grantStr && grantStr.size() > 0) {
				// A first entry of "ALL" or "0" lets every goods pass; a goods with an empty code
				// also passes.
				if (!grantStr.get(0).equals("ALL") && !grantStr.get(0).equals("0")) {
					if (StringUtils.isNotEmpty(good.getOrgCode())) {
						if (!grantStr.contains(good.getOrgCode())) {
							return false;
						}
					}
				}
			}
		} else if ("3".equals(mode)) {
			if ("0".equals(good.getCategoryCode())) {
				return true;
			}
			// 允许所有商品都参与优惠的商品类型
			if (null != grantStr && grantStr.size() > 0) {
				if (!grantStr.get(0).equals("ALL") && !grantStr.get(0).equals("0")) {
					if (StringUtils.isNotEmpty(good.getCategoryCode())) {
						if (!grantStr.contains(good.getCategoryCode())) {
							return false;
						}
					}
				}
			}
		}

		return true;
	}

	@Override
	public CacheModel calcAmcPoints(CacheModel cacheModel, Payment payment) {
		cacheModel.setCalcResult(0);
		// Points pay exactly the amount due, so overage and change are zeroed; the rate is money
		// per point, rounded to 4 decimals, and a zero Amount yields Infinity or NaN.
		payment.setMoney(cacheModel.getOrder().getOughtPay());
		payment.setOverage(0);
		payment.setRoundUpOverageValue(0);
		double rate = payment.getMoney() / payment.getAmount();
		rate = ManipulatePrecision.doubleConvert(rate, 4, 1);
		payment.setRate(rate);
		cacheModel.getPayments().add(payment);
		cacheModel.getOrder().setExistPay(cacheModel.getOrder().getOughtPay());
		cacheModel.getOrder().setOverageValue(0);
		cacheModel.getOrder().setChangeValue(0);
		cacheModel.getOrder().setRemainValue(0);
		return cacheModel;
	}

	@Override
	public CacheModel refreshTerminalSno(CacheModel cacheModel, String newTerminalSno) {
		cacheModel.getOrder().setTerminalSno(newTerminalSno);
		if (cacheModel.getPayments().size() > 0) {
			for (Payment p : cacheModel.getPayments()) {
				p.setTerminalSno(newTerminalSno);
			}
		}
		return cacheModel;
	}

	@Override
	public CacheModel removeZzr(CacheModel cacheModel) {
		for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
			Goods sg = cacheModel.getGoodsList().get(i);
			// Only lines that carry a temporary whole-order discount have their adjustment, total
			// discount and sale amount recomputed before the order totals are refreshed.
			if (sg.getTempZzrDiscount() > 0) {
				sg.setTempZzrDiscount(0);
				sg.setAdjustDiscountValue(getAdjustDiscount(sg));
				sg.setTotalDiscountValue(CountZZK.getZZK(sg));
				sg.setRealTotalDiscountValue(ManipulatePrecision
						.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
				sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
			}
		}
		calcOrderAmount(cacheModel);
		return cacheModel;
	}

	@Override
	public CacheModel removeAeonCouponPopDetail(CacheModel cacheModel) {
		for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
			Goods sg = cacheModel.getGoodsList().get(i);
			sg.setTempPopDetails(new ArrayList<PopDetail>());
			if (null != sg.getPopDetailsInfo() && sg.getPopDetailsInfo().size() > 0) {
				boolean isNeedCalc = false;
				for (int j = 0; j < sg.getPopDetailsInfo().size(); j++) {
					PopDetail p = sg.getPopDetailsInfo().get(j);
					if (YPopStatusType.pop_policy_group_aeoncoupon.equals(p.getPopPolicyGroup())) {
						// Removed coupon details are copied into TempPopDetails, which is reset on
						// every line first, and j steps back after each removal so no detail is
						// skipped.
						sg.getTempPopDetails().add((PopDetail) p.clone());
						sg.getPopDetailsInfo().remove(j);
						sg.setPopDiscountValue(ManipulatePrecision.doubleConvert(
								sg.getPopDiscountValue() - p.getDiscountAmount(), 2, 1));
						j--;
						isNeedCalc = true;
					}
				}
				if (isNeedCalc) {
					sg.setTotalDiscountValue(CountZZK.getZZK(sg));
					sg.setRealTotalDiscountValue(ManipulatePrecision
							.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
					sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
				}
			}
		}
		calcOrderAmount(cacheModel);
		return cacheModel;
	}

	@Override
	public AnalyzeBarcodeDef analyzeCodeInfo(int codeMode, String barNo, String calcMode) {
		AnalyzeBarcodeDef out = new AnalyzeBarcodeDef();
		String barCodeNo = barNo;
		out.setOriginalBarNo(barCodeNo);
		out.setBarNo(barCodeNo);
		out.setBarNoMode(codeMode);
		out.setPriceMode(0);
		if (codeMode == 2 || codeMode == 3) {
			out.setPriceMode(2);
			// A 24-character code starting with "92" carries a discount: char 2 picks the mode,
			// chars 4-9 hold the value in hundredths, char 3 checks that value, the last char
			// checks the whole code, and chars 10-22 hold the 13-digit goods barcode that is then
			// parsed further.
			if (barCodeNo.length() == 24) {
				if (barCodeNo.startsWith("92")) {
					// Subtracting 48 turns an ASCII digit into its number, so '7' becomes 7 before
					// it is compared with the computed check digit.
					if (((barCodeNo.charAt(3) - 48) != Convert.convertProfitPriceCheckNum(barCodeNo.substring(4, 10)))) {
						out.setValidate(false);
						return out;
					}
					if (Convert.convertProfitCheckNum(barCodeNo) != (barCodeNo.charAt(barNo.length() - 1) - 48)) {
						out.setValidate(false);
						return out;
					}
					char flag = barCodeNo.charAt(2);
					// 49, 50 and 51 are the characters '1', '2' and '3'; any other character
					// leaves the discount mode unset.
					if (flag == 49) {
						out.setDisMode(1);
					} else if (flag == 50) {
						out.setDisMode(2);
					} else if (flag == 51) {
						out.setDisMode(3);
					}
					out.setDisValue(ManipulatePrecision.doubleConvert(
							CastUtil.castDouble(barCodeNo.substring(4, 10)) / 100, 2, 1));
					out.setBarNo(barCodeNo.substring(10, 23));
					barCodeNo = barCodeNo.substring(10, 23);
				}
			}
			// Mode 2 goes on to the plain-barcode rules below with the unwrapped code, while mode
			// 3 stops after the discount unwrap.
			if (codeMode == 2) {
				codeMode = 1;
			}
		}
		if (codeMode == 1) {
			if (barCodeNo.length() == 12) {
				// A 12-digit code is padded to 13 by a leading zero, e.g. "123456789012" becomes
				// "0123456789012".
				out.setBarNo("0" + barCodeNo);
				out.setIsNeedFindDzc(false);
			} else if (barCodeNo.length() == 13) {
				if (barCodeNo.startsWith("210")) {
					out.setBarNo(CastUtil.castAeonGoodsCode(barCodeNo));
					out.setIsNeedFindDzc(false);
				}
			} else if (barCodeNo.length() == 4) {
				out.setBarNo(CastUtil.castAeonGoodsCode("99" + barCodeNo));
				if (!"2".equals(calcMode)) {
					out.setPriceMode(1);
				}
			} else if (barCodeNo.length() == 5) {
				out.setBarNo(CastUtil.castAeonGoodsCode(barCodeNo));
				if (!"2".equals(calcMode)) {
					out.setPriceMode(1);
				}
			} else if (barCodeNo.length() == 7) {
				// Strips leading zeros only, so "0001234" becomes "1234"; an all-zero code becomes
				// an empty string.
				out.setBarNo(barCodeNo.replaceFirst("^0*", ""));
			}
		}
		return out;
	}
	
	/**
	 * <strong>检查商品柜组信息</strong>
	 * */
	@Override
	public boolean checkGzRange(GoodsInfo goods, String mode, String gzInfo) {
		try {
			// Mode "N" or a blank list allows every goods; otherwise the goods' org code must
			// equal one comma-separated entry, and any exception counts as not allowed.
			if("N".equals(mode)) {
				return true;
			}
			if(StringUtils.isBlank(gzInfo)) {
				return true;
			}
			String[] gzStr = gzInfo.split(",");
			for(String gz:gzStr) {
				if(gz.equals(goods.getOrgCode())) {
					return true;
				}
			}
			return false;
		}catch(Exception ex) {
			return false;
		}
	}
	
	
	/**
	 * <strong>检查营业员柜组与柜组信息是否匹配</strong>
	 * */
	@Override
	public boolean checkYyyRange(OperUser operuser, String mode, String gzInfo) {
		try {
			if(StringUtils.isBlank(operuser.getCardno())) {
				return true;
			}
			if(StringUtils.isBlank(operuser.getYyygz())) {
				return true;
			}
			// Only mode "Y" restricts; it needs a non-blank counter list sharing an entry with the
			// salesperson's counters, and every other mode allows.
			if("N".equals(mode) || "A".equals(mode)) {
				return true;
			}
			String[] yyygzInfo = operuser.getYyygz().split(",");
			if(0==yyygzInfo.length) {
				return true;
			}
			if("Y".equals(mode)) {
				if(StringUtils.isBlank(gzInfo)) {
					return false;
				}
				String[] gzStr = gzInfo.split(",");
				for(String gz:gzStr) {
					for(String yyygz:yyygzInfo) {
						if(gz.equals(yyygz)) {
							return true;
						}
					}
				}
				return false;
			}
			return true;
		}catch(Exception ex) {
			return false;
		}
	}
	//定次卡-回退本次积分变动后的总积分
	@Override
	public void reducePoints(CacheModel cacheModel,ServiceSession session) {
		// Adds back the points used and takes off the points earned on top of the member balance;
		// givePoints below does the reverse.
		cacheModel.getOrder().setTotalPoint(cacheModel.getOrder().getConsumersData().getPoint()+cacheModel.getOrder().getThisTimeUsedPoint()-cacheModel.getOrder().getThisTimePoint());
		cacheModel.getOrder().setGivePointFlag(1);
	}
	//定次卡-积分
	@Override
	public void givePoints(CacheModel cacheModel,ServiceSession session) {
		cacheModel.getOrder().setTotalPoint(cacheModel.getOrder().getConsumersData().getPoint()-cacheModel.getOrder().getThisTimeUsedPoint()+cacheModel.getOrder().getThisTimePoint());
		cacheModel.getOrder().setGivePointFlag(1);
	}
	
	@Override
	public Goods calcGoodsBarcodeDiscBeforeSingle(Goods goods, int disMode, double disValue, String discType) {
		if ("0".equals(discType)) {
			// 按照减免金额的形式
			if (disMode == 1) {
				// Mode 1 subtracts a fixed amount capped at the sale amount; mode 2 multiplies by
				// disValue and gives up when it exceeds 100; mode 3 sets a target price.
				if (ManipulatePrecision.doubleCompare(disValue, goods.getSaleAmount(), 2) >= 0) {
					goods.setBarcodeDiscount(goods.getSaleAmount());
				} else {
					goods.setBarcodeDiscount(disValue);
				}
			}

			// 按照折扣的形式
			else if (disMode == 2) {
				String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
				if (ManipulatePrecision.doubleCompare(disValue, 100, 2) > 0) {
					return goods;
				}
				goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount() * disValue, precisionMode));
			}

			// 按照金额的形式
			else if (disMode == 3) {
				// A zero sale amount takes the target price as the sale value; otherwise a
				// discount applies only when the target is below the current amount.
				if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), 0, 2) == 0) {
					goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(disValue, goods.getPrcutMode()));
				} else if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), disValue, 2) > 0) {
					String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
					goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount()
							- disValue, precisionMode));
				}
			}
			goods.setAdjustDiscountValue(getAdjustDiscount(goods));
			goods.setTotalDiscountValue(CountZZK.getZZK(goods));
			goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue()
					- goods.getNoDisAmountValue()));
			goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
			goods.setDisMode(disMode);
			goods.setDisValue(disValue);
			goods.setDiscType(discType);
			return goods;
		}
		if ("1".equals(discType)) {
			// 减免金额 / 折扣的形式不处理
			if (disMode == 1 || disMode == 2) {
				return goods;
			}
			if (disMode == 3) {
				// 按照金额的形式
				if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), 0, 2) == 0) {
					goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(disValue, goods.getPrcutMode()));
				} else if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), disValue, 2) > 0) {
					String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
					goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount()
							- disValue, precisionMode));
				}
			}
			goods.setAdjustDiscountValue(getAdjustDiscount(goods));
			goods.setTotalDiscountValue(CountZZK.getZZK(goods));
			goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue()
					- goods.getNoDisAmountValue()));
			goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
			goods.setDisMode(disMode);
			goods.setDisValue(disValue);
			goods.setDiscType(discType);
			return goods;
		}
		return goods;
	}

	@Override
	public Goods calcCustRebateByZkl(Goods goods, double zkl) {
		// 商品进行基本的折扣计算
		String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
		double customDiscount = ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount()
				* ManipulatePrecision.doubleConvert((1 - zkl)), precisionMode);
		// 设置顾客折扣金额
		goods.setCustomDiscountValue(customDiscount);
		goods.setTotalDiscountValue(CountZZK.getZZK(goods));
		goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue()
				- goods.getNoDisAmountValue()));
		goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
		goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue()
				- goods.getNoDisAmountValue()));
		return goods;
	}

}
