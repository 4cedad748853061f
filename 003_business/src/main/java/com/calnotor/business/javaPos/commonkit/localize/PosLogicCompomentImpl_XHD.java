/*
 * Overrides sale-line pricing, barcode-discount conversion, the return recalculation for mode 0
 * and several edit-permission checks of the base POS logic. calcGoodsAmount resolves quantity,
 * unit price and amount (from a scale code when there is one), checks that the item may be sold,
 * builds a Goods with goodsInfo2Goods and finishes it through the one-argument calcGoodsAmount.
 * CalcOrderAfterCheckReturnMode0 copies the promotion centre's return result onto the cached
 * order's goods, sorts the returned payments by pop flag into clawback (kh) and compensation (bc)
 * totals, and recalculates the order before and after storing those totals. The remaining
 * overrides are small true/false rules over item or order fields.
 */
package com.calnotor.business.javaPos.commonkit.localize;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompomentImpl;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponReverse;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.promotionCentre.request.RemovePayIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalSaleReturnOut;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PosLogicCompomentImpl_XHD extends PosLogicCompomentImpl {
	private static final Logger log = LoggerFactory.getLogger(PosLogicCompomentImpl_XHD.class);

	/** 计算销售商品实时信息
	 */
	@Override
	public Goods calcGoodsAmount(GoodsInfo sg, String assistantId, boolean isdzcm, double dzcmsl, double dzcmjg, String eleMode, String originalBarNo, double qty, boolean isHaveQty, int popMode) {

		double quantity = qty;
		double allprice = 0, dzcprice = 0, dzcmjgzk = 0;

		// origPrice keeps the price from before any scale branch overwrites sg's sale price, and
		// goes to goodsInfo2Goods beside the derived price.
		double price = sg.getSalePrice();
		double origPrice = sg.getSalePrice();
		
		//称重商品既非电子码又无数量时拒绝
		if(sg.getEscaleFlag() == 1 && !isdzcm && !isHaveQty){
			// A weighed item with neither a scale code nor an entered quantity gets no sale line;
			// null is returned before the allow-sale check runs.
			return null;
		}
		//按电子称重量计算
		if (isdzcm) {
			//销售码参数不为0金额参数为0
			if (sg.getEWCCodeNum() > 0 && sg.getEWCCodeAmount() <= 0) {
				// A parts number of zero or less is set to 1 on sg itself, so the division below
				// never divides by zero or a negative.
				if (sg.getPartsNum() <= 0)
					sg.setPartsNum(1.0);
				// Weight-only code: quantity is dzcmsl / partsNum to 4 places, e.g. 1250 / 1000 =
				// 1.25, and amount is quantity × price to 2 places, e.g. 1.25 × 12.00 = 15.00.
				quantity = ManipulatePrecision.doubleConvert(dzcmsl / sg.getPartsNum(), 4, 1);
				price = ManipulatePrecision.doubleConvert(sg.getSalePrice(), 2, 1);
				allprice = quantity * price;
				dzcprice = 1;
				allprice = ManipulatePrecision.doubleConvert(allprice, 2, 0);
				// Any gap between the amount and its value after the item's price-cut mode is kept
				// as dzcmjgzk and passed to goodsInfo2Goods.
				double jg = ManipulatePrecision.getDetailOverFlow(allprice, sg.getPrcutMode());
				if (ManipulatePrecision.doubleCompare(allprice, jg, 2) != 0) {
					dzcmjgzk = ManipulatePrecision.sub(allprice, jg);
				}
			} else if (sg.getEWCCodeNum() <= 0 && sg.getEWCCodeAmount() > 0) {    //电子码含金额不含重量
				// Amount-only code with no usable unit price, or eleMode "1" or "2": the line
				// becomes one unit at the code amount, and that amount also replaces sg's sale
				// price.
				if ((sg.getSalePrice() <= 0) || "1".equals(eleMode) || "2".equals(eleMode)) {   //不需要输入单价
					quantity = 1;
					price = dzcmjg;
					sg.setSalePrice(price);
					allprice = price;
					dzcprice = 1;
				} else {
					// Otherwise quantity is backed out of the code amount, e.g. 30.00 / 12.00 =
					// 2.5.
					quantity = ManipulatePrecision.doubleConvert(dzcmjg / sg.getSalePrice(), 4, 1);
					allprice = dzcmjg;
					price = sg.getSalePrice();
					dzcprice = 2;
				}
			} else if (sg.getEWCCodeNum() > 0 && sg.getEWCCodeAmount() > 0) {
				if (sg.getPartsNum() <= 0)
					sg.setPartsNum(1.0);
				quantity = ManipulatePrecision.doubleConvert(dzcmsl / sg.getPartsNum(), 4, 1);
				allprice = dzcmjg;
				log.info("salePrice=" + sg.getSalePrice() + "quantity=" + quantity + "allprice=" + allprice);
				// Weight and amount both present: the code amount is taken as is and the unit
				// price is recomputed from it, e.g. dzcmsl 2500, partsNum 1000, dzcmjg 30.00 gives
				// 30.00 / 2.5 = 12.00.
				sg.setSalePrice(ManipulatePrecision.doubleConvert(dzcmjg / (dzcmsl / sg.getPartsNum()), 2, 1));
				price = sg.getSalePrice();
			}
		}

		//判断商品是否允许销售
		if(!checkFindGoodsAllowSale(sg,quantity,isdzcm,dzcmsl,dzcmjg,isHaveQty))
			return null;
		
		//组合商品结构
		Goods saleGoodsDef = goodsInfo2Goods(sg, assistantId, quantity, price, allprice, isdzcm, dzcmjgzk, dzcmsl, dzcmjg, originalBarNo,origPrice,popMode);
		// The built line is finished by the one-argument overload, which works on the Goods rather
		// than on GoodsInfo.
		saleGoodsDef = this.calcGoodsAmount(saleGoodsDef);

		return saleGoodsDef;
	}
	
	@Override
	public Goods converDiscount(Goods sg, CacheModel cacheModel) {
		// Modes 1 and 2, and the barcode discount in mode 3, round with this converted mode; the
		// zero-value branch of mode 3 passes the raw price-cut mode instead.
		String precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
		// 如果该商品存在改价方式
		if (sg.getBarcodeDiscount() > 0) {
			if (sg.getDisMode() == 1) {
				// Mode 1 is an amount per unit: when it reaches or exceeds the unit price the
				// whole sale amount is discounted, otherwise disValue × qty, e.g. 2.00 × 3 = 6.00.
				if (ManipulatePrecision.doubleCompare(sg.getDisValue(), sg.getSalePrice(), 2) >= 0) { //单个折扣比单价大，直接取销售额
					sg.setCustomDiscountValue(sg.getSaleAmount());
				} else {
					// 按金额打折
					sg.setCustomDiscountValue(ManipulatePrecision.getDetailOverFlow(sg.getDisValue() * sg.getQty(), precisionMode));
				}
			}else if (sg.getDisMode() == 2) {
				// 按折扣率打折 
				if(ManipulatePrecision.doubleCompare(sg.getDisValue(), 100.00, 2) < 0)
					sg.setCustomDiscountValue(ManipulatePrecision.getDetailOverFlow(sg.getSaleValue() * sg.getDisValue(), precisionMode));
			} else if (sg.getDisMode() == 3) {
				// 折后价改价 ，针对原价为0且有折后价的情况
				if(ManipulatePrecision.doubleCompare(sg.getSaleValue(), 0, 2) == 0){
					// When the original value is zero, the sale value is rebuilt from the
					// discounted price, e.g. 8.00 × 2 = 16.00, and no custom discount is kept.
					sg.setSaleValue(ManipulatePrecision.getDetailOverFlow(sg.getDisValue() * sg.getQty(), sg.getPrcutMode()));
					sg.setCustomDiscountValue(0);
				} else {
					//后台返回的直接是折后价，直接取价格里面信息
					if (ManipulatePrecision.doubleCompare(sg.getSalePrice(), sg.getDisValue(), 2) > 0) {
						// Otherwise the barcode discount itself is replaced by the unit gap times
						// quantity, e.g. (10.00 − 8.00) × 2 = 4.00, but only when the price is
						// above disValue.
						sg.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow((sg.getSalePrice() - sg.getDisValue()) * sg.getQty(), precisionMode));
					}
				}
			}
		}
		// The same Goods instance is returned, changed in place.
		return sg;
	}

	/** 退货促销中正处理 退货模式0
	 */
	@Override
	public CacheModel CalcOrderAfterCheckReturnMode0(CacheModel order, CalSaleReturnOut promotionOut, String noYpopCodes, ServiceSession session) {
		if (null == promotionOut) {
			order.setCalcResult(-1);
			order.setErrMsg("退貨扣回無數據");
			return order;
		}
		if (null == promotionOut.getBillDetail() || null == promotionOut.getBillDetail().getSellDetails()) {
			order.setCalcResult(-1);
			order.setErrMsg("退貨扣回無訂單資料");
			return order;
		}
		// All clawback and compensation totals and the remaining refund are zeroed first, so
		// values from an earlier call cannot survive an early return.
		order.clearOrderlist();
		order.setZkkhAmount(0d);
		order.setDkkhAmount(0d);
		order.setFqkhAmount(0d);
		order.setJfkhAmount(0d);
		order.setYqkhAmount(0d);
		order.setYjkhAmount(0d);
		order.setYfkhAmount(0d);

		order.setZkbcAmount(0d);
		order.setDkbcAmount(0d);
		order.setFqbcAmount(0d);
		order.setJfbcAmount(0d);
		order.setYqbcAmount(0d);
		order.setYjbcAmount(0d);
		order.setYfbcAmount(0d);
		order.setRemainRefundAmount(0d);
		// 生成商品信息
		int inNum = order.getGoodsList().size();
		int outNum = promotionOut.getBillDetail().getSellDetails().size();

		double tempStamp = 0;

		// Goods and sell details are paired by index, so the response must list at least as many
		// details as the order has goods, in the same order.
		for (int i = 0; i < inNum; i++) {
			SellDetail g = promotionOut.getBillDetail().getSellDetails().get(i);
			Goods sg = order.getGoodsList().get(i);
			sg = goodsTransfer.transferGoods(g, sg, "0", order.getOrder().getSysPara().getCalcPriceType(), true, true, true);
			sg.setTotalDiscountValue(CountZZK.getZZK(sg));
			order.getGoodsList().set(i, sg);
		}
		// Amounts are recalculated here as well, so the order is current even when it returns
		// early below.
		calcOrderAmount(order);
		// 生成抵值券付款信息
		if (null == promotionOut.getBillDetail().getSellPayments() || promotionOut.getBillDetail().getSellPayments().size() <= 0)
			if(order.getRefundGiftList().size() <= 0) {
				order.setCalcResult(0);
				return order;
			}
		double totalBcAmount = 0, totalKhAmount = 0;
		double zkkhAmount = 0, dkkhAmount = 0, yqkhAmount = 0, yjkhAmount = 0, fqkhAmount = 0, jfkhAmount = 0, yfkhAmount = 0;
		double zkbcAmount = 0, dkbcAmount = 0, yqbcAmount = 0, yjbcAmount = 0, fqbcAmount = 0, jfbcAmount = 0, yfbcAmount = 0;
		double remainRefundAmount = 0;
		RemovePayIn payIn = new RemovePayIn();
		ArrayList<Payment> usedPayments = new ArrayList<Payment>();
		SellPayment pays = null;
		Payment p = null, porg = null;
		String paymentSource = "";
		String jfpayname = "";
		for (int i = 0; null != promotionOut.getBillDetail().getSellPayments() && i < promotionOut.getBillDetail().getSellPayments().size(); i++) {
			pays = promotionOut.getBillDetail().getSellPayments().get(i);
			// Each payment is cloned before it joins the pop payments, and p is a further clone,
			// so changing flag, balance or source on p leaves the stored entry unchanged.
			pays = (SellPayment) pays.clone();
			order.getPopPayments().add(pays);
			porg = paymentTransfer.transferPayment(pays);
			p = (Payment) porg.clone();
			if (null == p.getPayNo())
				p.setPayNo("");
			p.setRowno(0);
			if (p.getPopFlag().equals("4") || p.getPopFlag().equals("5")) { // 4：不使用優惠 //5：只供後台查詢不供程式使用
			} else if (p.getPopFlag().equals("1")) { // 支付POP
				// Flag 1 adds money to each compensation total whose suffix matches; the checks
				// are separate ifs and use endsWith, so longer type codes still match.
				totalBcAmount += p.getMoney();
				if (p.getPayType().endsWith("ZKKH")) {
					zkbcAmount += p.getMoney();
				}
				if (p.getPayType().endsWith("DKKH")) {
					dkbcAmount += p.getMoney();
				}
				if (p.getPayType().endsWith("YQKH")) {
					yqbcAmount += p.getMoney();
				}
				if (p.getPayType().endsWith("YJKH")) {
					yjbcAmount += p.getMoney();
				}
				if (p.getPayType().endsWith("FQKH")) {
					fqbcAmount += p.getMoney();
				}
				if (p.getPayType().endsWith("JFKH")) {
					jfbcAmount += p.getMoney();
				}
				if (p.getPayType().endsWith("YFKH")) {
					yfbcAmount += p.getMoney();
				}
			} else if (p.getPopFlag().equals("2")) { // 券還原 
				if(null != p.getPayType() && p.getPayType().equals("SYTK") && p.getPayType().equals(p.getPayCode())){
					// A payment whose type and code are both SYTK sets the remaining refund; if
					// there are several, the last one wins.
					remainRefundAmount = p.getRemainCharge();
				}
				if(!p.getPayCode().equals("SYTK")) {
					if (this.isNoYpopPay(noYpopCodes, p.getPayCode())) {
						porg.setAmount(0);
						porg.setMoney(0);
					}
					// 券还原
					p.setFlag("1");
					// A restored coupon is marked "1" and gets its amount back on its balance; its
					// source keeps only its first character ("N" if empty or null) and then "Y",
					// e.g. "AB" becomes "AY".
					p.setCouponBalance(p.getCouponBalance() + p.getAmount());
					if(null != p.getPaymentSource()) {
						paymentSource = "";
						if(p.getPaymentSource().length() == 0) {
							paymentSource = "N";
						} else if(p.getPaymentSource().length() > 0) {
							paymentSource = "" + p.getPaymentSource().charAt(0);
						}
						p.setPaymentSource(paymentSource + "Y");
					} else {
						p.setPaymentSource("NY");
					}
				}
			} else if (p.getPopFlag().equals("3")) { // 券再次使用
				if(!p.getPayCode().equals("SYTK")) {
					// On reuse, a non-SYTK payment is changed only when its type is FQKH or JFKH
					// and differs from its code; it gets the same balance and source update.
					if (null != p.getPayType() && !p.getPayCode().equals(p.getPayType()) && (p.getPayType().equals("FQKH") || p.getPayType().equals("JFKH"))) {
						p.setFlag("3");
						p.setCouponBalance(p.getCouponBalance() + p.getAmount());
						if(null != p.getPaymentSource()) {
							paymentSource = "";
							if(p.getPaymentSource().length() == 0) {
								paymentSource = "N";
							} else if(p.getPaymentSource().length() > 0) {
								paymentSource = "" + p.getPaymentSource().charAt(0);
							}
							p.setPaymentSource(paymentSource + "Y");
						} else {
							p.setPaymentSource("NY");
						}
					}
				} else {
					// Clawbacks are SYTK-coded payments whose type differs from the code; the type
					// is matched exactly and decides which kh total gets the money.
					if (null != p.getPayType() && !p.getPayType().equals(p.getPayCode()) && p.getPayCode().equals("SYTK")) {
						if (p.getPayType().equals("ZKKH")) {
							zkkhAmount += p.getMoney();
						} else if (p.getPayType().equals("DKKH")) {
							dkkhAmount += p.getMoney();
						} else if (p.getPayType().equals("YQKH")) {
							yqkhAmount += p.getMoney();
						} else if (p.getPayType().equals("YJKH")) {
							yjkhAmount += p.getMoney();
						} else if (p.getPayType().equals("FQKH")) {
							fqkhAmount += p.getMoney();
							SellCouponReverse coupon = new SellCouponReverse();
							coupon.setCoptype(p.getCopType());
							coupon.setMoney(p.getMoney());
							boolean isold = false;
							// Deducted coupons hold one entry per coupon type: a match adds its
							// money to the existing entry, otherwise a new entry is added.
							for (int m = 0; m < order.getDeductedCoupons().size(); m++) {
								SellCouponReverse oldcoupon = order.getDeductedCoupons().get(m);
								if (oldcoupon.getCoptype().equals(coupon.getCoptype())) {
									oldcoupon.setMoney(oldcoupon.getMoney() + coupon.getMoney());
									order.getDeductedCoupons().set(m, oldcoupon);
									isold = true;
									break;
								}
							}
							if (!isold)
								order.getDeductedCoupons().add(coupon);
						} else if (p.getPayType().equals("JFKH")) {
							if("07".equals(p.getCouponGroup()) && "0701".equals(p.getCopType())){
									// JFKH in group 07 with type 0701 goes to tempStamp by
									// subtracting its amount instead of counting as jfkh, so an
									// amount of −3 leaves tempStamp at 3.
									tempStamp -= p.getAmount();
							} else {
								jfkhAmount += p.getMoney();
							}
						} else if (p.getPayType().equals("YFKH")) {
							yfkhAmount += p.getMoney();
						}
						totalKhAmount += p.getMoney();
					}
				}
			} // 其它情況不處理
		}

		// Totals are stored negated, e.g. a zkkh sum of 20.00 is stored as −20.00.
		order.setZkkhAmount(zkkhAmount * -1);
		order.setDkkhAmount(dkkhAmount * -1);
		order.setFqkhAmount(fqkhAmount * -1);
		order.setJfkhAmount(jfkhAmount * -1);
		order.setYqkhAmount(yqkhAmount * -1);
		order.setYjkhAmount(yjkhAmount * -1);
		order.setYfkhAmount(yfkhAmount * -1);

		order.setZkbcAmount(zkbcAmount * -1);
		order.setDkbcAmount(dkbcAmount * -1);
		order.setFqbcAmount(fqbcAmount * -1);
		order.setJfbcAmount(jfbcAmount * -1);
		order.setYqbcAmount(yqbcAmount * -1);
		order.setYjbcAmount(yjbcAmount * -1);
		order.setYfbcAmount(yfbcAmount * -1);
		order.setRemainRefundAmount(remainRefundAmount);
		// A positive stamp total goes to the electronic stamp if the order already has one,
		// otherwise to the physical stamp; any other value clears both.
		if(tempStamp > 0){
			if(order.getOrder().getTempElectronicStamp() > 0){
				order.getOrder().setTempElectronicStamp(tempStamp);
			} else {
				order.getOrder().setTempPhysicalStamp(tempStamp);
			}
		} else {
			order.getOrder().setTempElectronicStamp(0);
			order.getOrder().setTempPhysicalStamp(0);
		}
		// The second recalculation picks up the clawback and compensation totals just stored.
		this.calcOrderAmount(order);

		return order;
	}

	@Override
	protected boolean zeroQty() {
		return true;
	}
	
	@Override
	public boolean checkEscaleEditFlag(Goods sg){
		// 电子码类型3：去掉校验位后以00000或00001结尾时可编辑
		if ("3".equals(sg.getGbdzcmlx()) && !"J".equals(sg.getPopFlag())) { 
			// The last character is dropped before the suffix test, e.g. "2012345000007" leaves
			// "201234500000", which ends in 00000, so the line is editable; items flagged "J"
			// never are.
			String qtyStr = sg.getGoodsNo().substring(0, sg.getGoodsNo().length() - 1);
			if (qtyStr.endsWith("00000") || qtyStr.endsWith("00001")) 
			   return true;
		}
		return false;
	}
	
	@Override
	public boolean checkEscaleEditFlagForDetail(JSONObject obj) {
		String gbdzcmlx = "";
		String scanCode = "";
		String extendFt3 = "";
		if (obj != null) {
			// For a sale detail, extendFt2 holds the code type and scanCode the code; a non-empty
			// extendFt3 blocks editing in place of the "J" flag, and a null object returns false.
			gbdzcmlx = obj.getString("extendFt2");
			extendFt3 = obj.getString("extendFt3");
			scanCode = obj.getString("scanCode");
		}
		if ("3".equals(gbdzcmlx) && StringUtils.isNotEmpty(scanCode) && StringUtils.isEmpty(extendFt3)){
			String qtyStr = scanCode.substring(0,scanCode.length()-1);
			if(qtyStr.endsWith("00000") || qtyStr.endsWith("00001")) 
			   return true;
		}
		return false;
	}

	@Override
	public boolean noPriceEdit(Goods sg) {
		if ("Y".equals(sg.getNoPricing())) {// 无价销售标志
			return true;
		}
		return false;
	}

	/**
	 * 退货商品可编辑标志
	 * @param cacheModel
	 * @param sg
	 * @return
	 */
	@Override
	protected boolean returnEscaleEditFlag(CacheModel cacheModel, Goods sg) {
		// Only return orders with no original flow number are editable; sales and returns tied to
		// an original transaction are not.
		if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
			if (StringUtils.isEmpty(cacheModel.getOrder().getOriginFlowNo())) {
				return true;
			}
		}
		return false;
	}
}
