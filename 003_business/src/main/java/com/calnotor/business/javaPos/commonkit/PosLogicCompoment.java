/*
 * Declares the calculation operations a POS sale is driven through, without implementing them.
 * Most operations take a CacheModel and return one, so a result can be passed from one call into
 * the next; others work on a single Goods line, a Payment or an Order. Several methods take
 * responses from the promotion centre (CalcOut, CalcsingleOut, CouponGainCalcOut,
 * CalSaleReturnOut, ConfirmAffirmreturnOut) or a QueryAeonCouponOut and apply them to the
 * CacheModel. The edit and rebate methods address a goods line by both a list index and a guid.
 */
package com.calnotor.business.javaPos.commonkit;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AnalyzeBarcodeDef;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.DzcGoodsDetail;
import com.calnotor.business.javaPos.struct.Gift;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.posManager.response.QueryAeonCouponOut;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellExceptPay;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalSaleReturnOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcsingleOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.ConfirmAffirmreturnOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponGainCalcOut;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.Syspara;

import java.util.List;

/**
 * POS 业务计算组件接口
 * 
 *
 */
public interface PosLogicCompoment {
	public CacheModel addGiftsPrice(CacheModel cacheModel, List<Goods> giftList);

	/**
	 * There are two addStampCodeGood overloads; the second adds an explicit qty to the stamp code.
	 */
	public CacheModel addStampCodeGood(CacheModel cacheModel, String stampCode);

	public CacheModel addStampCodeGood(CacheModel cacheModel, String stampCode, int qty);

	/**
	 * Takes the list of Elecscalecoderule rules, a mode and a precision along with the barcode and
	 * erpCode, and returns the parsed result as a DzcGoodsDetail.
	 */
	public DzcGoodsDetail analyzeBarcode(String barcode, List<Elecscalecoderule> ruleList, int mode, int precision,
			String erpCode);

	public AnalyzeBarcodeDef analyzeCodeInfo(int codeType, String code, String erpCode);

	/**
	 * There are two calcAdjustDiscAfterOrder overloads: this one takes only the CacheModel, and
	 * the other also takes an operator and a calcMode.
	 */
	public CacheModel calcAdjustDiscAfterOrder(CacheModel cacheModel);

	public CacheModel calcAmcPoints(CacheModel cacheModel, Payment payment);

	public CacheModel calcBalance(CacheModel cacheModel);

	public Goods calcBatchRebate(Goods goods);

	public Goods calcCustRebate(Goods goods);

	public CacheModel calcDeletePay(CacheModel cacheModel);

	/**
	 * There are two calcGoodsAmount overloads: this one takes an existing Goods, and the other
	 * returns a Goods computed from a GoodsInfo and the scanned sale values.
	 */
	public Goods calcGoodsAmount(Goods goods);

	/**
	 * There are three calcGoodsRebateByAmount overloads: index, guid and amount only; with a mode
	 * added; and with a mode plus the checkLimit and recalc flags.
	 */
	public CacheModel calcGoodsRebateByAmount(CacheModel cacheModel, int index, String guid, double amount, int mode);

	/**
	 * A separate single-form variant for order rebates by amount, taking operator and amount like
	 * the two-argument calcOrderRebateByAmount.
	 */
	public CacheModel calcOrderRebateByAmountMode1(CacheModel cacheModel, String operator, double amount);

	/**
	 * CalcAeonOldCoupon and CalcAeonPrivilegeCoupon both apply a QueryAeonCouponOut to the sale;
	 * the privilege form also takes the coupon number and type.
	 */
	public CacheModel CalcAeonOldCoupon(CacheModel cacheModel, QueryAeonCouponOut couponOut);

	public CacheModel CalcAeonPrivilegeCoupon(CacheModel cacheModel, QueryAeonCouponOut couponOut, String couponNo,
			String couponType);

	public CacheModel refreshAfterOrderSaveR10(CacheModel cacheModel, CouponGainCalcOut gainCalcOut);

	public CacheModel calcAdjustDiscAfterOrder(CacheModel cacheModel, String operator, String calcMode);

	public Goods calcCustRebateByZkl(Goods goods, double zkl);

	/**
	 * The index is passed along with the refund flag and the weight flag, so the returned Goods
	 * can be built for a known list position.
	 */
	public Goods calcGoodsAmount(GoodsInfo goodsInfo, String barcode, boolean isWeight, double qty, double price,
			String unitCode, String erpCode, double amount, boolean isRefund, int index);

	public Goods calcGoodsAmountAfterPromotion(Goods goods);

	/**
	 * There are two addMarketzk overloads: this one works on one goods line given by index, and
	 * the next one takes only the CacheModel.
	 */
	public CacheModel addMarketzk(CacheModel cacheModel, int index);

	public CacheModel addMarketzk(CacheModel cacheModel);

	public CacheModel calcTailPayment(CacheModel cacheModel);

	/**
	 * Returns a converted amount computed from an amount and the Syspara list.
	 */
	public double getNewRateAmt(double amount, List<Syspara> sysparaList);

	/**
	 * The order-level form returns void, so its effect can reach the caller only through the Order
	 * passed in.
	 */
	public void getNewRateAmtForOrder(Order order);

	public boolean checkVipzk(OperUser operUser, Goods goods);

	/**
	 * The after and before variants share the same signature: a Goods, its index, a discount and a
	 * calcMode.
	 */
	public Goods calcGoodsBarcodeDiscAfterSingle(Goods goods, int index, double discount, String calcMode);

	public Goods calcGoodsBarcodeDiscBeforeSingle(Goods goods, int index, double discount, String calcMode);

	public CacheModel calcGoodsRebateByAmount(CacheModel cacheModel, int index, String guid, double amount);

	public CacheModel calcGoodsRebateByAmount(CacheModel cacheModel, int index, String guid, double amount, int mode,
			boolean checkLimit, boolean recalc);

	/**
	 * There are two calcGoodsRebateByRate overloads, differing only by the optional checkLimit
	 * flag.
	 */
	public CacheModel calcGoodsRebateByRate(CacheModel cacheModel, int index, String guid, double rate);

	public CacheModel calcGoodsRebateByRate(CacheModel cacheModel, int index, String guid, double rate,
			boolean checkLimit);

	public CacheModel calcOrderAfterAffirmReturn(CacheModel cacheModel, ConfirmAffirmreturnOut affirmreturnOut);

	/**
	 * calcOrderAfterCheckReturnMode0 and CalcOrderAfterCheckReturnMode0 have identical parameters
	 * and differ only in the case of the first letter. Java treats them as separate methods, so
	 * every implementation must define both.
	 */
	public CacheModel calcOrderAfterCheckReturnMode0(CacheModel cacheModel, CalSaleReturnOut saleReturnOut,
			String calcMode, ServiceSession session);

	/**
	 * Mode1 takes a Gift list together with the operator and erpCode instead of a promotion-centre
	 * response, and Mode2 takes only calcMode and operator.
	 */
	public CacheModel calcOrderAfterCheckReturnMode1(CacheModel cacheModel, List<Gift> giftList, String calcMode,
			String operator, String erpCode);

	public CacheModel calcOrderAfterCheckReturnMode2(CacheModel cacheModel, String calcMode, String operator);

	/**
	 * Unlike most CacheModel operations this one returns void, so it can act only by changing the
	 * CacheModel it receives.
	 */
	public void calcOrderAmount(CacheModel cacheModel);

	public CacheModel calcOrderAmountAfterPopSave(CacheModel cacheModel);

	public double calcOrderOughtPay(double amount, String precisionMode);

	/**
	 * The order rebate methods come in pairs: amount with or without mode and checkLimit, and rate
	 * with or without checkLimit.
	 */
	public CacheModel calcOrderRebateByAmount(CacheModel cacheModel, String operator, double amount);

	public CacheModel calcOrderRebateByAmount(CacheModel cacheModel, String operator, double amount, int mode,
			boolean checkLimit);

	public CacheModel calcOrderRebateByRate(CacheModel cacheModel, String operator, double rate);

	public CacheModel calcOrderRebateByRate(CacheModel cacheModel, String operator, double rate, boolean checkLimit);

	public CacheModel calcPayAmout(CacheModel cacheModel, Payment payment);

	public CacheModel calcPayBalance(CacheModel cacheModel);

	public double calcPopDiscountAmount(CacheModel cacheModel);

	/**
	 * There are three calcResponsePop methods: the order form takes a CalcOut with calcMode,
	 * refund flag and session; the single form takes a CalcsingleOut for one index; and the
	 * SingleAll form takes a CalcsingleOut with a refund flag.
	 */
	public CacheModel calcResponsePopOrder(CacheModel cacheModel, CalcOut calcOut, String calcMode, boolean isRefund,
			ServiceSession session);

	public CacheModel calcResponsePopSingle(CacheModel cacheModel, CalcsingleOut calcsingleOut, int index);

	public CacheModel calcResponsePopSingleAll(CacheModel cacheModel, CalcsingleOut calcsingleOut, boolean isRefund);

	public boolean checkBalance(CacheModel cacheModel);

	public boolean checkFindGoodsAllowSale(GoodsInfo goodsInfo, double qty, boolean isRefund, double price,
			double amount, boolean isWeight);

	/**
	 * grantList is a raw List, so the compiler does not check its element type.
	 */
	public boolean checkGoodsGrantRange(Goods goods, List grantList, String operator);

	public boolean checkGzRange(GoodsInfo goodsInfo, String gzCode, String erpCode);

	public boolean checkOrder(CacheModel cacheModel);

	public boolean checkSyjRange(CacheModel cacheModel, GoodsInfo goodsInfo);

	public boolean checkYyyRange(OperUser operUser, String code, String erpCode);

	public Goods clearAllDicountonGoods(Goods goods);

	public CacheModel clearGoodsPop(CacheModel cacheModel);

	/**
	 * Returns a Payment built from the change amount, a source Payment and the sale.
	 */
	public Payment createChangePayment(double changeAmount, Payment payment, CacheModel cacheModel);

	public CacheModel delAeonOldCoupon(CacheModel cacheModel, String couponNo);

	public CacheModel deletePopDetail(CacheModel cacheModel);

	/**
	 * delOneGoods, editGoodsQty, editGoodsPrice and fixGoodsPrice each locate the goods line by
	 * both index and guid.
	 */
	public CacheModel delOneGoods(CacheModel cacheModel, String guid, int index);

	public CacheModel editGoodsPrice(CacheModel cacheModel, int index, String guid, double price);

	public CacheModel editGoodsQty(CacheModel cacheModel, int index, String guid, double qty);

	public CacheModel fixGoodsPrice(CacheModel cacheModel, int index, String guid, double price);

	public double getAdjustDiscount(Goods goods);

	public double getConvertPrice(double price, int mode);

	public List<Payment> getCouponPayments(List<Payment> payments);

	public String getNewSGoodsSno(CacheModel cacheModel);

	public String getResultType(SellExceptPay sellExceptPay);

	public double getRevenuePoint(CouponGainCalcOut gainCalcOut, Order order);

	public String getSingleCalcMode(CacheModel cacheModel, int index, String calcMode);

	public String getSysParaValue(String code, String defaultValue);

	/**
	 * givePoints and reducePoints return void and take the ServiceSession along with the sale.
	 */
	public void givePoints(CacheModel cacheModel, ServiceSession session);

	public Goods goodsInfo2Goods(GoodsInfo goodsInfo, String barcode, double qty, double price, double amount,
			boolean isWeight, double discount, double rebate, double weight, String unitCode, double salePrice,
			int index);

	public boolean isExceptPayCode(String payCode, List<String> exceptPayCodes);

	public boolean isLimitedPayCode(String payCode, List<String> limitedPayCodes);

	/**
	 * There are two isNoYpopPay overloads: this one takes the pay codes as a List, and the other
	 * takes them as a single String.
	 */
	public boolean isNoYpopPay(List<String> payCodes, String payCode);

	public boolean isNoYpopPay(String payCodes, String payCode);

	public boolean jYPopDiscountAmount(double amount, CacheModel cacheModel);

	public void reducePoints(CacheModel cacheModel, ServiceSession session);

	/**
	 * The R10 variant of refreshAfterOrderSave takes the same CacheModel and CouponGainCalcOut
	 * arguments.
	 */
	public CacheModel refreshAfterOrderSave(CacheModel cacheModel, CouponGainCalcOut gainCalcOut);

	/**
	 * Takes the promotion-centre SellDetail lines with calcMode, operator, pay codes and the
	 * refund and recalc flags.
	 */
	public CacheModel refreshGoodsListAfterOrder(CacheModel cacheModel, List<SellDetail> sellDetails, String calcMode,
			String operator, List<String> payCodes, boolean isRefund, boolean recalc);

	public CacheModel refreshTerminalSno(CacheModel cacheModel, String terminalSno);

	public CacheModel removeAeonCouponPopDetail(CacheModel cacheModel);

	public CacheModel removeZzr(CacheModel cacheModel);

	public List<Goods> sortGoodsList(List<Goods> goodsList);

	public String transSingleCalcMode(Goods goods, String calcMode, String erpCode);

	public CacheModel CalcOrderAfterCheckReturnMode0(CacheModel cacheModel, CalSaleReturnOut saleReturnOut,
			String calcMode, ServiceSession session);

	public boolean checkEscaleEditFlag(Goods goods);

	/**
	 * Does the same kind of check as checkEscaleEditFlag, but on a fastjson JSONObject detail
	 * instead of a Goods.
	 */
	public boolean checkEscaleEditFlagForDetail(JSONObject detail);

	public boolean noPriceEdit(Goods goods);
}
