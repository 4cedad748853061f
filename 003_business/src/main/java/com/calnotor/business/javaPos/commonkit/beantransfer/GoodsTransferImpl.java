/*
 * Converts one sale line between the in-memory Goods model and other shapes: promotion-calculation
 * SellDetail lines, order-centre detail models, POS transfer objects and master-data GoodsInfo.
 * transferGoods writes a calculated SellDetail back onto an existing Goods, while
 * transferSellDetail builds a SellDetail from a Goods and its Order, adding synthetic promotion
 * lines for manual, fixed, barcode, union, meal and student-card discounts held on the Goods.
 * Other methods clone Goods, filter, sort and bucket their promotion-detail lists, and
 * combineSameGoods folds identical lines together before sortGoodsList renumbers rows from 1.
 * Promotion and coupon records are converted through the couponTransfer and popdetailTransfer
 * fields, so both must be set before those paths run.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer;

import com.alibaba.fastjson.JSON;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.ManipulateStr;
import com.calnotor.business.javaPos.struct.CouponGain;
import com.calnotor.business.javaPos.struct.CouponUse;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.GoodsForPos;
import com.calnotor.business.javaPos.struct.GoodsInfoForApp;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.PopGain;
import com.calnotor.business.javaPos.struct.PopReverse;
import com.calnotor.business.javaPos.struct.PopUse;
import com.calnotor.business.javaPos.struct.mainDataCentre.CategoryProperty;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponGain;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponUse;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail;
import com.calnotor.business.util.BeanCopierUtils;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.UUIDUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 销售明细转换
 */
public class GoodsTransferImpl implements GoodsTransfer {

	private static final Logger log = LoggerFactory.getLogger(GoodsTransferImpl.class);


	/**
	 * Converts coupon use and gain records in both directions; transferGoods and
	 * transferSellDetail call it for every coupon row, so it must be non-null before either runs.
	 */
	@Autowired
	public CouponTransfer couponTransfer;

	/**
	 * Converts promotion details between SellPopDetail and PopDetail, and maps gain, use and
	 * reverse lists when a refund-gift Goods is built.
	 */
	@Autowired
	public PopdetailTransfer popdetailTransfer;

	/**
	 * 销售结算明细 对象转换 销售明细对象
	 * @param sellDetail 销售结算明细 对象
	 * @param good		销售明细 对象
	 * @param calcResult 算价结果
	 * @param noDisPopTypes 不打折活动
	 * @param needYpopzke 是否维护促销折扣额
	 * @param needGrant 是否转换整单、单品主体的促销
	 * @param isSpecifyBack 是否指定退货
	 * @return
	 */
	@Override
	public Goods transferGoods(SellDetail sellDetail,Goods good,String calcResult,List<String> noDisPopTypes,boolean needYpopzke, boolean needGrant,boolean isSpecifyBack) {
		// Writes the calculation result onto the passed Goods and returns that same object, or
		// null when either argument is null. The promotion, coupon-use and coupon-gain lists are
		// rebuilt from the result, while discount totals depend on calcResult, needGrant and
		// isSpecifyBack.
		try {
			// Becomes true once any promotion of the grant, erpvip, vip-disc, barcode or coupon
			// groups is seen, even when needGrant is false; if it stays false, customDiscountValue
			// is cleared after the loop.
			boolean hasErpVipPop=false;
			// Collects the policy symbols of the promotions taken, in loop order; unless this is a
			// specified return they are put before the name, e.g. symbols "A" and "B" turn "Milk"
			// into "(AB)Milk".
			String preline = "";
			// Returns before anything is written, so callers must check for null; the try block
			// still rethrows any later failure.
			if(null == sellDetail || null == good) return null;
			// Clears values left from an earlier calculation so a result without matching data
			// cannot keep stale flags or amounts.
			good.setYhmiscanuse("");
			good.setNoDisAmountValue(0.00);
			// For flag "9" lines the result decides the name: "Y" takes the result's item name,
			// anything else marks yhmiscanuse as "N". good.getFlag() must be non-null or this
			// throws.
			if(good.getFlag().equals("9")) {
				if("Y".equals(sellDetail.getYhMiscanUse())) {
					good.setGoodsName(sellDetail.getItemName());
				} else {
					good.setYhmiscanuse("N");
				}

			}

			// tempName keeps the bare name: the first call stores it, and later calls restore the
			// name from it so "(A)" prefixes from earlier calculations do not pile up.
			if(StringUtils.isBlank(good.getTempName())){
				good.setTempName(good.getGoodsName());
			}else{
				good.setGoodsName(good.getTempName());
			}
			// Provisional value from the result's totalDiscount, rounded to 2 decimals; when the
			// result has promotion lines it is replaced after the loop by the sum of ordinary
			// promotions only.
			if(needYpopzke) good.setPopDiscountValue(ManipulatePrecision.doubleConvert(sellDetail.getTotalDiscount(),2,1));

			good.setNojf(sellDetail.getNojf());
			good.setPopFlag(sellDetail.getFlag());
			good.setBarcodeDiscount(0);

			good.setKlm(sellDetail.getKlm());
			// Quantity, price and list amount are taken from the result unless both the goods and
			// the result have qtyrecalc 0; e.g. goods 2 and result 0 still copies, which resets a
			// recalculated quantity.
			if((good.getQtyrecalc() != 0 && sellDetail.getQtyrecalc() == 0) || sellDetail.getQtyrecalc() != 0) {
				good.setQty(sellDetail.getQty());
				good.setSalePrice(sellDetail.getPrice());
				good.setSaleValue(sellDetail.getListAmount());
			}

			// Results flagged "5" (the flag transferSellDetail sets for weighed codes with a piece
			// count) always overwrite price and list amount, even when the check above did not
			// copy them.
			if ("5".equals(sellDetail.getFlag())){
				good.setSalePrice(sellDetail.getPrice());
				good.setSaleValue(sellDetail.getListAmount());
			}

			// Copied only after the check above, because that check reads the goods' previous
			// qtyrecalc.
			good.setQtyrecalc(sellDetail.getQtyrecalc());
			good.setQtyrecalcAmount(sellDetail.getQtyrecalcAmount());
			good.setQtyrecalcEvtid(sellDetail.getQtyrecalcEvtid());

			// The lists are emptied in place rather than replaced, so any other holder of the same
			// list references sees them emptied too.
			if(good.getPopDetailsInfo() != null){
				good.getPopDetailsInfo().clear();
			}
			if(good.getCouponUses() != null){
				good.getCouponUses().clear();
			}
			if(good.getCouponGains() != null){
				good.getCouponGains().clear();
			}
			// Sum of discount amounts of promotions whose policy type appears in noDisPopTypes; it
			// is stored as noDisAmountValue, and 0 when nothing matches.
			double noDisAmout = 0;
			// Reset, then set true when any kept promotion has the jfhg event type.
			good.setIsJFHG(false);
			good.setBarcodeDiscount(0);
			if(null != sellDetail.getSellPopDetails() && sellDetail.getSellPopDetails().size() > 0){
				// Sum of discount amounts of ordinary promotions only; it stays 0 when calcResult
				// starts with '1', because that branch records details without adding amounts.
				double tempDiscount = 0.00;

				// Order- and goods-level grant discounts, split so that the ghcard policy type
				// goes to custDiscount and every other grant type to adjustDiscount.
				double adjustDiscount = 0.00;
				double custDiscount = 0.00;//工会折

				for(int i = 0 ;i < sellDetail.getSellPopDetails().size();i++){
					SellPopDetail pop = sellDetail.getSellPopDetails().get(i);
					// 跳过标记为X的促销记录
					if(null!=pop && !"X".equals(pop.getPopFlag())){
						if (!good.getIsJFHG() && YPopStatusType.pop_type_jfhg.equals(pop.getPopEventType())) {
							good.setIsJFHG(true);
						}
						// Hook that skips a promotion line when it returns true; checkAddPop here
						// returns false, so nothing is skipped by it.
						if (checkAddPop(pop)) {
							continue;
						}
						// This branch takes ordinary promotions; whole-order, single-goods, ERP
						// vip, barcode, coupon and vip discount groups go to the else branch. A
						// null group reaches the else branch and is skipped there.
						if(null != pop.getPopPolicyGroup() && !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_grant_order) &&//排除整单
								!pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_grant_goods) && !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_erpvip) && !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_barcode_discA)&& !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_barcode_discB)
								&& !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_aeoncoupon) && !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_vip_disc)){
							// When calcResult starts with '1' the detail is kept but adds nothing
							// to tempDiscount, noDisAmout, the name prefix or the random discount,
							// so popDiscountValue ends at 0 if needYpopzke is set.
							if(ManipulateStr.readIndexChar(calcResult, 0) == '1'){
								if( null == good.getPopDetailsInfo()) {
									good.setPopDetailsInfo(new ArrayList<PopDetail>());

								}
								good.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail2(pop));
							}else{
								if( null == good.getPopDetailsInfo()) {
									good.setPopDetailsInfo(new ArrayList<PopDetail>());
								}
								good.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail2(pop));
								if(!YPopStatusType.pop_policy_group_grant_order.equals(pop.getPopPolicyGroup()) && !YPopStatusType.pop_policy_group_grant_goods.equals(pop.getPopPolicyGroup())&&
										!YPopStatusType.pop_policy_group_erpvip.equals(pop.getPopPolicyGroup())&& !YPopStatusType.pop_policy_group_barcode_discA.equals(pop.getPopPolicyGroup())&& !YPopStatusType.pop_policy_group_barcode_discB.equals(pop.getPopPolicyGroup())) {
									tempDiscount += pop.getDiscountAmount();
								}
								// A promotion counts as "no discount" only when its policy type is
								// non-blank and appears in noDisPopTypes; a null or empty list
								// adds nothing.
								if(null != noDisPopTypes && !noDisPopTypes.isEmpty() && StringUtils.isNotBlank(pop.getPopPolicyType())) {
									if(noDisPopTypes.indexOf(pop.getPopPolicyType()) != -1) {
										noDisAmout += pop.getDiscountAmount();
									}
								}
								if(StringUtils.isNotBlank(pop.getPopPolicySymbol())){
									preline+=pop.getPopPolicySymbol();
								}

								// 随机活动记录临时随机折扣
								if(pop.getPopPolicyGroup().equalsIgnoreCase(YPopStatusType.pop_policy_group_random) && pop.getPopMode().equalsIgnoreCase("0")){
									good.setTempRandomDiscount(pop.getDiscountAmount());
								}
							}
						}else {// 整单或单品主体的促销
							// Only the listed special groups are handled here; a promotion whose
							// group is null reaches this else branch and is dropped without
							// changing any total.
							if(null != pop.getPopPolicyGroup() && (pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_grant_order) || pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_grant_goods)|| pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_erpvip)|| pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_aeoncoupon)|| pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_vip_disc)
									|| pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_barcode_discB) || pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_barcode_discA))){
								hasErpVipPop=true;
								// With needGrant every listed special group gets a PopDetail and
								// adds its symbol; grant groups also feed the adjust or union
								// totals and barcode groups feed barcodeDiscount.
								if(needGrant){
									if(YPopStatusType.pop_policy_group_grant_order.equals(pop.getPopPolicyGroup()) || YPopStatusType.pop_policy_group_grant_goods.equals(pop.getPopPolicyGroup())){
										// E.g. a goods-level ghcard line of 3.00 and an
										// order-level line of 2.00 give custDiscount 3.00 and
										// adjustDiscount 2.00.
										if(YPopStatusType.pop_ghcard_goods.equals(pop.getPopPolicyType())){
											custDiscount=ManipulatePrecision.doubleConvert(custDiscount+pop.getDiscountAmount());
										}else{
											adjustDiscount=ManipulatePrecision.doubleConvert(adjustDiscount+pop.getDiscountAmount());
										}

									}
									if(YPopStatusType.pop_policy_group_barcode_discA.equals(pop.getPopPolicyGroup())|| YPopStatusType.pop_policy_group_barcode_discB.equals(pop.getPopPolicyGroup())){
										// barcodeDiscount was reset to 0 before the loop, so it
										// sums only this result's barcode promotions, rounded to 2
										// decimals after each add.
										good.setBarcodeDiscount(ManipulatePrecision.doubleConvert(good.getBarcodeDiscount()+pop.getDiscountAmount(),2,1));
									}
									if( null == good.getPopDetailsInfo()) {
										good.setPopDetailsInfo(new ArrayList<PopDetail>());
									}
									good.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail2(pop));

									if(null != pop.getPopPolicySymbol() && !"".equals(pop.getPopPolicySymbol())){
										preline+=pop.getPopPolicySymbol();
									}
								}else{
									// Without needGrant only barcode promotions survive from the
									// special groups, and they add no symbol to the name prefix.
									if(YPopStatusType.pop_policy_group_barcode_discB.equals(pop.getPopPolicyGroup())|| YPopStatusType.pop_policy_group_barcode_discA.equals(pop.getPopPolicyGroup())){
										if( null == good.getPopDetailsInfo()) {
											good.setPopDetailsInfo(new ArrayList<PopDetail>());
										}
										good.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail2(pop));
										good.setBarcodeDiscount(ManipulatePrecision.doubleConvert(good.getBarcodeDiscount()+pop.getDiscountAmount(),2,1));
									}
								}

							}
						}
					}
				}
				// The grant totals reach the goods only for a specified return with needGrant; in
				// every other case the goods keep their earlier adjust and union values.
				if(needGrant && isSpecifyBack){
					good.setAdjustDiscountValue(adjustDiscount);
					good.setCustomDiscountValue(custDiscount);
					good.setTempZrDiscount(adjustDiscount);

				}
				// Overwrites the provisional value set near the top with the ordinary-promotion
				// sum, rounded to 2 decimals.
				if(needYpopzke) good.setPopDiscountValue(ManipulatePrecision.doubleConvert(tempDiscount,2,1));

			}
			// Written even when the result has no promotion lines, which leaves 0 from the reset
			// at the top.
			good.setNoDisAmountValue(noDisAmout);
			if(!hasErpVipPop){
				good.setCustomDiscountValue(0);
			}
			// Each converted coupon use is tagged with this line's flowId; a conversion that
			// returns null is skipped rather than added.
			if(null != sellDetail.getCouponUses() && sellDetail.getCouponUses().size() > 0){
				for(int i = 0 ;i < sellDetail.getCouponUses().size();i++){
					SellCouponUse use = sellDetail.getCouponUses().get(i);

					if(null == good.getCouponUses()) {
						good.setCouponUses(new ArrayList<CouponUse>());
					}
					CouponUse couponuse = couponTransfer.transferCouponUse(use);
					if(null!=couponuse) {
						couponuse.setGoodsRowNo(good.getFlowId());
						good.getCouponUses().add(couponuse);
					}
				}
			}

			// Gains are converted with the line's flowId and added without a null check.
			if(null != sellDetail.getCouponGains() && sellDetail.getCouponGains().size() > 0){
				for(int i = 0 ;i < sellDetail.getCouponGains().size();i++){
					SellCouponGain gain = sellDetail.getCouponGains().get(i);
					if(null == good.getCouponGains()){
						good.setCouponGains(new ArrayList<CouponGain>());
					}

					good.getCouponGains().add(couponTransfer.transferCouponGain(gain,good.getFlowId()));
				}
			}

			// A specified return keeps the plain name; any other call with collected symbols puts
			// them before the name in parentheses.
			if(!isSpecifyBack && StringUtils.isNotBlank(preline)){
				good.setGoodsName("("+preline+")"+good.getGoodsName());
			}

		}catch(Exception e){
			// The exception is printed and rethrown unchanged, so the caller still sees the
			// failure and the goods may be left partly updated.
			e.printStackTrace();
			throw e;
		}
		return good;
	}

	/**
	 * Returns false here, so transferGoods skips no promotion line through this check; a subclass
	 * can override it to drop chosen lines.
	 */
	public boolean checkAddPop(SellPopDetail pop) {
		return false;
	}

	/**
	 * 销售中单品对象 转换 销售明细
	 * @param goods 销售中单品 对象
	 * @param order	销售中订单 对象
	 * @param isRemoveAdjustDisc 是否移除调整折扣
	 * @param isNewCalcId 是否是新算价
	 */
	@Override
	public SellDetail transferSellDetail(Goods goods, Order order, boolean isRemoveAdjustDisc, boolean isNewCalcId) {
		// Delegates with isNeedPopDetail false, which in a new calculation sends only barcode
		// promotion details.
		return transferSellDetail(goods, order, isRemoveAdjustDisc, isNewCalcId, false);
	}

	/**
	 * 销售中单品对象 转换 销售明细
	 * @param goods 销售中单品 对象
	 * @param order	销售中订单 对象
	 * @param isRemoveAdjustDisc 是否移除调整折扣
	 * @param isNewCalcId 是否是新算价
	 * @param isNeedPopDetail 是否需要上送促销明细
	 */
	@Override
	public SellDetail transferSellDetail(Goods goods, Order order, boolean isRemoveAdjustDisc,
										 boolean isNewCalcId, boolean isNeedPopDetail) {
		// This overload passes isNeedPopDetail through and false for isPrecision.
		return transferSellDetail(goods, order, isRemoveAdjustDisc, isNewCalcId, isNeedPopDetail, false);
	}

	/**
	 * Builds one SellDetail from a Goods and its Order. Flag and popTag are decided by a chain of
	 * rules in which the last matching rule wins, and the method also changes the goods:
	 * tempPopDetails is reset, klm is set, and in remove-adjust mode the order-level manual
	 * discounts may be zeroed.
	 */
	@Override
	public SellDetail transferSellDetail(Goods goods, Order order, boolean isRemoveAdjustDisc,
										 boolean isNewCalcId, boolean isNeedPopDetail, boolean isPrecision) {
		// Reset on every call, so each conversion starts with an empty temporary promotion list on
		// the goods.
		goods.setTempPopDetails(new ArrayList<PopDetail>());
		SellDetail sellDetail = new SellDetail();
		sellDetail.setRowNo(goods.getFlowId());
		sellDetail.setFlag(goods.getFlag());
		// A line that belongs to a set meal (non-blank sGoodsSno) starts with flag "3" instead of
		// the goods flag.
		if(StringUtils.isNotBlank(goods.getSGoodsSno())){
			sellDetail.setFlag("3");
		}
		sellDetail.setKlm(goods.getSeason());
		// Overwritten near the end with originFlowNo, so this value is not the one returned.
		sellDetail.setOriginalBillNo(order.getOriginSeqNo()); 	// 原小票销售号
		if(goods.getOriginalFlowId()!=null) {
			sellDetail.setOriginalRowNo(goods.getOriginalFlowId());	// 原小票行号
		}
		sellDetail.setGz(goods.getOrgCode());	// 厅柜
		sellDetail.setMarket(order.getShopCode());	// 门店编号
		sellDetail.setContract(goods.getContractCode());
		sellDetail.setItemCode(goods.getGoodsCode());
		sellDetail.setItemName(goods.getGoodsName());
		sellDetail.setBarcode(goods.getBarNo());
		sellDetail.setUnitcode(goods.getGoodsUid());
		sellDetail.setFactor(goods.getPartsNum());	// 包装份数
		sellDetail.setBrand(goods.getBrandCode());
		sellDetail.setCategory(goods.getCategoryCode());
		sellDetail.setQty(goods.getQty());

		sellDetail.setPrice(goods.getSalePrice());
		sellDetail.setListAmount(goods.getSaleValue());
		// 总优惠金额
		sellDetail.setTotalDiscount(goods.getTotalDiscountValue());
		sellDetail.setSaleAmount(goods.getSaleAmount()); 	// 实际成交金额
		sellDetail.setNojf(goods.getNojf()); 	// 不参与积分标记
		sellDetail.setManaUnit(order.getErpCode());	// 账套

		sellDetail.setCounter(goods.getSeason());
		sellDetail.setSupplier(goods.getVenderCode());
		sellDetail.setQtyrecalc(goods.getQtyrecalc());
		// In a new calculation the earlier recalculation amount and event id are not sent, so the
		// calculation starts without them.
		if(!isNewCalcId) {
			sellDetail.setQtyrecalcAmount(goods.getQtyrecalcAmount());
			sellDetail.setQtyrecalcEvtid(goods.getQtyrecalcEvtid());
		}
		// popTag rules run in order and the last match wins: no-back gift "Y", staff card "S",
		// goods type "32" "M", group buy "G", order type YS1 "PRESALE", then discountFlag "0" or
		// "1". E.g. a staff card with a group buy ends as "G".
		if (goods.getIsNoBackGift()) {
			sellDetail.setPopTag("Y");
			sellDetail.setFlag("0");
		}

		if(StringUtils.isNotBlank(order.getStaffCardNo())){
			sellDetail.setPopTag("S");
		}
		if ("32".equals(goods.getGoodsType())) {
			sellDetail.setPopTag("M");
		}
		if (order.getHasGroupBuy()) {
			sellDetail.setPopTag("G");
		}
		if ("YS1".equals(order.getOrderType())) {
			sellDetail.setPopTag("PRESALE");
		}
		if (StringUtils.isNotBlank(goods.getDiscountFlag())) {
			if ("0".equals(goods.getDiscountFlag()) || "1".equals(goods.getDiscountFlag())) {
				sellDetail.setPopTag(goods.getDiscountFlag());
			}
		}

		// Flag rules run in order and each overrides the last: no-promotion order types give "Z",
		// Z1 or Z2 give "J", popMode 3 gives "J", popMode 4 gives "Z", and the listed consumer
		// type gives "Z".
		if(SellType.NOPOP(order.getOrderType())) {
			sellDetail.setFlag("Z");
		}
		if ("Z1".equals(order.getOrderType()) || "Z2".equals(order.getOrderType()) ) {
			sellDetail.setFlag("J");
		}

		if (3 == order.getPopMode()) {
			sellDetail.setFlag("J");
		}

		if (4 == order.getPopMode()){
			sellDetail.setFlag("Z");
		}

		if(null != order.getConsumersData() && "MOHO".equals(order.getConsumersData().getConsumersType())){
			sellDetail.setFlag("Z");
		}

		// Weighed goods take their flag from ypopDzcMode: 0 gives "1", 1 gives "4", and 2 or 3
		// give "1", then "E" or "5" depending on the weighed-code amount and piece count.
		if ("Y".equals(goods.getEscaleFlag())) {
			if (0 == order.getSysPara().getYpopDzcMode()) {
				sellDetail.setFlag("1");
			}

			if ( 1 == order.getSysPara().getYpopDzcMode()){
				sellDetail.setFlag("4");
			}else if (2 == order.getSysPara().getYpopDzcMode() || 3 == order.getSysPara().getYpopDzcMode()){
				sellDetail.setFlag("1");
				// A weighed-code amount with no piece count gives "E"; a new calculation then
				// sends the recalculated quantity and the code amount as the sale amount. A list
				// price that rounds to 0.00 turns the flag into "Y".
				if (goods.getEWCCodeAmount() > 0 && goods.getEWCCodeNum() <= 0) {
					sellDetail.setFlag("E");
					if(isNewCalcId) {
						sellDetail.setQty(goods.getQuantityRecalc());
						sellDetail.setSaleAmount(goods.getEWCCodeAmount());
						sellDetail.setQtyrecalc(0);
					}
					if(ManipulatePrecision.doubleCompare(goods.getListPrice(),0,2) == 0){
						sellDetail.setFlag("Y");
					}
				}else if (goods.getEWCCodeAmount() > 0 && goods.getEWCCodeNum() > 0){
					sellDetail.setFlag("5");
					sellDetail.setQty(goods.getEWCCodeNum());
					sellDetail.setListAmount(goods.getEWCCodeAmount());
					sellDetail.setPrice(goods.getListPrice());
					sellDetail.setQtyrecalcAmount(goods.getEWCCodeAmount());

					// Mode 3 also marks the line "P", or "Z" when the order's popMode is 3.
					if ( 3 == order.getSysPara().getYpopDzcMode()){
						sellDetail.setIsdzc("P");
						if ( 3 == order.getPopMode()){
							sellDetail.setIsdzc("Z");
						}


						// When the sale price is above a positive list price, the list amount is
						// rebuilt from the list price, e.g. list 10.00, sale 12.00, count 3 gives
						// 30.00 for both list amount and recalculation amount.
						if ( ManipulatePrecision.doubleCompare(goods.getListPrice(),0,2) > 0){
							// 成交价高于零售价时，按零售价计算折前金额
							if (goods.getSalePrice() > goods.getListPrice()){
								sellDetail.setListAmount(ManipulatePrecision.doubleConvert(goods.getListPrice() *  goods.getEWCCodeNum()));
								sellDetail.setQtyrecalcAmount(sellDetail.getListAmount());
							}

						}else{
							// With a zero list price the unit price falls back to the sale price.
							sellDetail.setPrice(goods.getSalePrice());
						}
					}
				}
			}
		}

		// Repeats the popMode 3 rule after the weighed-goods rules so that "J" overrides "1", "4",
		// "E" or "5".
		if (order.getPopMode() == 3) {
			sellDetail.setFlag("J");
		}

		// A promotion flag stored on the goods wins over the rules above unless the goods flag is
		// "7".
		if (StringUtils.isNotBlank(goods.getPopFlag())  && !"7".equals(goods.getFlag())) {
			sellDetail.setFlag(goods.getPopFlag());
		}
		// A no-promotion order type that is not an exercise type forces "Z" even over the goods'
		// promotion flag.
		if ( SellType.NOPOP(order.getOrderType()) && !SellType.ISEXERCISE(order.getOrderType())) {
			sellDetail.setFlag("Z");
		}
		// 消费者登录模式为2时，标识为T
		if (null != order.getConsumersData() && StringUtils.isNotBlank(order.getConsumersData().getLoginMode())) {
			// Login mode "2" is the last rule, so "T" overrides every earlier flag.
			if ("2".equals(order.getConsumersData().getLoginMode())) {
				sellDetail.setFlag("T");
			}
		}

		boolean isSpecifyBack = false;
		boolean isHaveBarcodeDisc = false; // 是否有条码折扣
		// A specified return is a return order type that carries an origin terminal number; it
		// changes how promotion details are copied below.
		if (SellType.ISBACK(order.getOrderType()) && StringUtils.isNotBlank(order.getOriginTerminalSno())) {
			isSpecifyBack = true;
		}

		// For "E" lines outside a specified return the list amount becomes the weighed-code
		// amount, but only while the order's remaining value is above zero at 2 decimals.
		if ("E".equals(sellDetail.getFlag()) && !isSpecifyBack) {
			if(ManipulatePrecision.doubleCompare(order.getRemainValue(),0,2) > 0){
				sellDetail.setListAmount(goods.getEWCCodeAmount());
			}
		}

		// Goods type "2" uses the parent goods code as counter instead of the season.
		if ("2".equals(goods.getGoodsType())) {
			sellDetail.setCounter(goods.getParentGoodsCode());
		}

		// Staff pricing marks klm "STAFF" only when all four temporary manual discounts are
		// exactly 0.00; any manual discount, or a non-staff sale, clears klm on the goods.
		if(order.getStaffSale()){
			//若商品有手工折扣，不按员工购处理
			if(goods.getTempZzkDiscount() == 0.00 && goods.getTempZzrDiscount() == 0.00 && goods.getTempZrDiscount() == 0.00 && goods.getTempZkDiscount() == 0.00) {
				sellDetail.setKlm("STAFF");
				goods.setKlm("STAFF");
			}else {
				goods.setKlm("");
			}
		}else {
			goods.setKlm("");
		}
		// 促销明细转换
		if(!isSpecifyBack) {
			if (null != goods.getPopDetailsInfo() && goods.getPopDetailsInfo().size() > 0) {
				if (null == sellDetail.getSellPopDetails()) {
					sellDetail.setSellPopDetails(new ArrayList<SellPopDetail>());
				}
				for (PopDetail p : goods.getPopDetailsInfo()) {
					if (isRemoveAdjustDisc && YPopStatusType.pop_policy_group_grant_goods.equals(p.getPopPolicyGroup())) {
						continue;
					}
					if(YPopStatusType.pop_policy_group_barcode_discA.equals(p.getPopPolicyGroup()) || YPopStatusType.pop_policy_group_barcode_discB.equals(p.getPopPolicyGroup())) {
						isHaveBarcodeDisc = true;
					} else {
						if(isNewCalcId && !isNeedPopDetail){
							continue;
						}
					}
					sellDetail.getSellPopDetails().add(popdetailTransfer.transferSellPopDetail(p, order, goods));
				}
			}
		}else{
			// In a specified return, details are copied unfiltered only for return orders whose
			// goods flag is "0"; other lines send no promotion details.
			if(SellType.ISBACK(order.getOrderType()) && goods.getFlag().equals("0")) {
				if (null != goods.getPopDetailsInfo() && goods.getPopDetailsInfo().size() > 0) {
					if (null == sellDetail.getSellPopDetails()) {
						sellDetail.setSellPopDetails(new ArrayList<SellPopDetail>());
					}
					for (PopDetail p : goods.getPopDetailsInfo()) {
						sellDetail.getSellPopDetails().add(popdetailTransfer.transferSellPopDetail(p, order, goods));
					}
				}
			}
		}



		//优惠券使用明细
		if (null != goods.getOutCouponUses() && goods.getOutCouponUses().size() > 0) {
			if (null == sellDetail.getCouponUses()) {
				sellDetail.setCouponUses(new ArrayList<SellCouponUse>());
			}
			for(CouponUse p : goods.getOutCouponUses()) {
				sellDetail.getCouponUses().add(couponTransfer.transferSellCouponUse(p));
			}

		}

		//手工折扣等优惠明细
		if(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue()-goods.getPopDiscountValue(), 2,1)>0) {
			if(null == sellDetail.getSellPopDetails()) {
				sellDetail.setSellPopDetails(new ArrayList<SellPopDetail>());
			}
			// Synthetic lines are built for sale orders, or when the order has no original sheet
			// number.
			if(SellType.ISSALE(order.getOrderType()) || null == order.getOriginIdSheetNo() || order.getOriginIdSheetNo().equals("")) {
				// Order-level percent and amount manual discounts become separate order-group
				// lines, with amounts rounded to 6 decimals.
				if(!isRemoveAdjustDisc) {
					if(ManipulatePrecision.doubleCompare(goods.getTempZzkDiscount(), 0,2)>0) {
						SellPopDetail sellPopDetail = new SellPopDetail();
						sellPopDetail.setPopEventBillId("0");
						sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZzkDiscount(),6,1));
						sellPopDetail.setPopMode("0");
						sellPopDetail.setPopPolicyGroup(getGrantOrderYPopStatusType());
						// Description joins the configured text with the order's percent, e.g.
						// text "Disc" and 90 give "[Disc90%]".
						sellPopDetail.setPopDescribe("["+order.getSysPara().getZpRateDes()+order.getTempZzk()+"%]");
						// Default memo "PRE:0"; when the goods carry an fdmode the memo is
						// replaced with the fdmode and fdzkfd values.
						sellPopDetail.setPopMemo("PRE:0");
						if(StringUtils.isNotBlank(goods.getFdmode())) {
							sellPopDetail.setPopMemo("fdmode:"+goods.getFdmode()+",fdzkfd:"+goods.getFdzkfd());
						}
						sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_order);// 整单手工折
						sellPopDetail.setRowNo(goods.getFlowId());
						sellDetail.getSellPopDetails().add(sellPopDetail);
					}

					if(ManipulatePrecision.doubleCompare(goods.getTempZzrDiscount(), 0,2)>0) {
						SellPopDetail sellPopDetail = new SellPopDetail();
						sellPopDetail.setPopEventBillId("0");
						sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZzrDiscount(),6,1));
						sellPopDetail.setPopMode("0");
						sellPopDetail.setPopPolicyGroup(getGrantOrderYPopStatusType());
						sellPopDetail.setPopDescribe("["+order.getSysPara().getZpAmountDes()+"]");
						sellPopDetail.setPopMemo("PRE:0");
						if(StringUtils.isNotBlank(goods.getFdmode())) {
							sellPopDetail.setPopMemo("fdmode:"+goods.getFdmode()+",fdzkfd:"+goods.getFdzkfd());
						}
						sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_order);// 整单手工折
						sellPopDetail.setRowNo(goods.getFlowId());
						sellDetail.getSellPopDetails().add(sellPopDetail);
					}
				}else {//移除整单手工折扣
					// Removing order-level manual discounts moves them out of the discount into
					// the sale amount, e.g. total 8.00 with 2.00 and 1.00 removed sends total 5.00
					// and sale amount plus 3.00.
					String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
					sellDetail.setTotalDiscount(ManipulatePrecision.getDetailOverFlow(sellDetail.getTotalDiscount()-goods.getTempZzkDiscount()-goods.getTempZzrDiscount(), precisionMode));
					sellDetail.setSaleAmount(ManipulatePrecision.getDetailOverFlow(sellDetail.getSaleAmount()+goods.getTempZzkDiscount()+goods.getTempZzrDiscount(), goods.getPrcutMode()));
					// Unless orderDiscSeq is "2", the goods' order-level manual discounts are
					// zeroed and adjustDiscountValue is recomputed from goods-level manual,
					// barcode and fixed discounts only.
					if(!"2".equals(order.getSysPara().getOrderDiscSeq())) {
						goods.setTempZzkDiscount(0);
						goods.setTempZzrDiscount(0);
						double adjustDiscount = ManipulatePrecision.getDetailOverFlow(goods.getTempZkDiscount()+goods.getTempZrDiscount()+goods.getTempZzkDiscount()+goods.getTempZzrDiscount()+goods.getBarcodeDiscount()+goods.getFixedDiscountValue(),
								precisionMode);

						goods.setAdjustDiscountValue(adjustDiscount);
					}


				}


				// A fixed discount becomes a goods-level grant line; with an fdmode its memo
				// records fdmode, fdresult and popzkfd.
				if(ManipulatePrecision.doubleCompare(goods.getFixedDiscountValue(), 0,2)>0) {
					SellPopDetail sellPopDetail = new SellPopDetail();
					sellPopDetail.setPopEventBillId("0");
					sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getFixedDiscountValue(),6,1));
					sellPopDetail.setPopMode("0");
					sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
					sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_goods);
					sellPopDetail.setPopDescribe("["+order.getSysPara().getDpAmountDes()+"]");
					sellPopDetail.setPopMemo("PRE:0");
					if(StringUtils.isNotBlank(goods.getFdmode())) {
						sellPopDetail.setPopMemo("fdmode:"+goods.getFdmode()+",fdresult:"+goods.getFdresult()+",popzkfd:"+goods.getPopzkfd());
					}
					sellPopDetail.setRowNo(goods.getFlowId());
					sellDetail.getSellPopDetails().add(sellPopDetail);
				}


				// A barcode line is synthesised only when no barcode promotion was copied above.
				// disMode 3 uses group A, 1 uses group B, and 2 sends amount 0 with rate 1 minus
				// disValue, e.g. disValue 0.8 gives rate 0.2.
				if(!isHaveBarcodeDisc && ManipulatePrecision.doubleCompare(goods.getBarcodeDiscount(), 0,2)>0) {
					SellPopDetail sellPopDetail = new SellPopDetail();
					sellPopDetail.setPopEventBillId("0");
					sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getBarcodeDiscount(),6,1));
					sellPopDetail.setPopMode("0");
					// 条码折扣描述
					sellPopDetail.setPopDescribe(order.getSysPara().getBarCodeDes());
					sellPopDetail.setRowNo(goods.getFlowId());

					if(goods.getDisMode() == 3){
						sellPopDetail.setPrcMode("6");
						sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discA);
						sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_barcodeA);
						sellPopDetail.setPopDescribe("["+order.getSysPara().getBarCodeDes()+"]");

					}else if (goods.getDisMode() == 1){
						sellPopDetail.setPrcMode("6");
						sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discB);
						sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_barcodeB);


					}else if (goods.getDisMode() == 2){// 按折扣率
						sellPopDetail.setDiscountAmount(0);
						sellPopDetail.setPrcMode("5");
						sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discB);
						sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_barcodeB);
						sellPopDetail.setDiscountRate(ManipulatePrecision.doubleConvert(1-goods.getDisValue()));
					}

					// An fdmode always moves the line into barcode group B, overriding the disMode
					// choice above.
					if(StringUtils.isNotBlank(goods.getFdmode())) {
						sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discB);
						sellPopDetail.setPopMemo("fdmode:"+goods.getFdmode()+",fdzkfd:"+goods.getVipfdzkfd());
					}
					sellDetail.getSellPopDetails().add(sellPopDetail);
				}

				// Goods-level percent manual discount; the description carries the goods' tempZkl
				// percent.
				if(ManipulatePrecision.doubleCompare(goods.getTempZkDiscount(), 0,2)>0) {
					SellPopDetail sellPopDetail = new SellPopDetail();
					sellPopDetail.setPopEventBillId("0");
					sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZkDiscount(),6,1));
					sellPopDetail.setPopMode("0");
					sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
					sellPopDetail.setPopDescribe("["+order.getSysPara().getDpRateDes()+goods.getTempZkl()+"%]");
					sellPopDetail.setPopMemo("PRE:0");
					if(StringUtils.isNotBlank(goods.getFdmode())) {
						sellPopDetail.setPopMemo("fdmode:"+goods.getFdmode()+",fdzkfd:"+goods.getFdzkfd());
					}
					sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_goods);
					sellPopDetail.setRowNo(goods.getFlowId());
					sellDetail.getSellPopDetails().add(sellPopDetail);
				}

				// Goods-level amount manual discount, described with the configured amount text.
				if(ManipulatePrecision.doubleCompare(goods.getTempZrDiscount(), 0,2)>0) {
					SellPopDetail sellPopDetail = new SellPopDetail();
					sellPopDetail.setPopEventBillId("0");
					sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZrDiscount(),6,1));
					sellPopDetail.setPopMode("0");
					sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
					sellPopDetail.setPopDescribe("["+order.getSysPara().getDpAmountDes()+"]");
					sellPopDetail.setPopMemo("PRE:0");
					if(StringUtils.isNotBlank(goods.getFdmode())) {
						sellPopDetail.setPopMemo("fdmode:"+goods.getFdmode()+",fdzkfd:"+goods.getFdzkfd());
					}
					sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_goods);
					sellPopDetail.setRowNo(goods.getFlowId());
					sellDetail.getSellPopDetails().add(sellPopDetail);
				}

				// The union discount is sent as a goods-level grant line of the ghcard policy
				// type.
				if(goods.getCustomDiscountValue()>0) {
					SellPopDetail sellPopDetail = new SellPopDetail();
					sellPopDetail.setPopEventBillId("0");
					sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getCustomDiscountValue(), 6, 1));
					sellPopDetail.setPopMode("0");
					sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
					sellPopDetail.setPopPolicyType(YPopStatusType.pop_ghcard_goods);
					sellPopDetail.setPopMemo("PRE:0");
					sellPopDetail.setRowNo(goods.getFlowId());
					sellPopDetail.setPopDescribe("工会折扣");
					sellDetail.getSellPopDetails().add(sellPopDetail);
				}

				// 套餐优惠
				if(goods.getMealDiscountValue()>0) {
					SellPopDetail sellPopDetail = new SellPopDetail();
					sellPopDetail.setPopEventBillId("0");
					sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getMealDiscountValue(), 6,1));
					sellPopDetail.setPopMode("0");
					sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
					sellPopDetail.setPopMemo("PRE:1");
					sellPopDetail.setRowNo(goods.getFlowId());
					sellDetail.getSellPopDetails().add(sellPopDetail);
				}
				// 学生卡优惠
				if(goods.getStudentCardDiscountValue() > 0) {
					SellPopDetail sellPopDetail = new SellPopDetail();
					sellPopDetail.setPopEventBillId("0");
					sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getStudentCardDiscountValue(), 6,1));
					sellPopDetail.setPopMode("0");
					sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_aeoncoupon);
					sellPopDetail.setPopDescribe("["+order.getSysPara().getXzkDes()+goods.getStudentCardDiscountValue()+"$]");
					sellPopDetail.setPopMemo("PRE:1");
					sellPopDetail.setRowNo(goods.getFlowId());
					sellDetail.getSellPopDetails().add(sellPopDetail);
				}
			}
		}

		// Final values: the bill number comes from originFlowNo, and a missing or zero original
		// row number falls back to the line's own flowId, e.g. flowId 4 gives 4.
		sellDetail.setOriginalBillNo(order.getOriginFlowNo()); 	// 原小票销售号
		if(goods.getOriginalFlowId()!=null) {
			sellDetail.setOriginalRowNo(goods.getOriginalFlowId());	// 原小票行号
		}
		if(goods.getOriginalFlowId()==null || goods.getOriginalFlowId()==0) {
			sellDetail.setOriginalRowNo(goods.getFlowId());	// 原小票行号
		}

		return sellDetail;
	}

	@Override
	public OrdersDetailModel transferOrdersDetailModel(Goods g) {
		// Maps a Goods to an order-centre detail; SaleOrderDetailToGoods for this model reads the
		// same fields back.
		OrdersDetailModel d = new OrdersDetailModel();
		d.setBonusPointAmount(BigDecimal.valueOf(g.getBonusPointAmount()));
		d.setScanCode(g.getGoodsNo());
		d.setAssistantId(g.getAssistantId());
		d.setSaleSpec(g.getSaleSpec());
		d.setCabinetGroup(g.getOrgCode());
		d.setGoodsName(g.getGoodsName());
		d.setEnFname(g.getEnFname());
		d.setRowNo(g.getFlowId());
		d.setGoodsCode(g.getGoodsCode());
		d.setBarNo(g.getBarNo());
		d.setBrandCode(g.getBrandCode());
		d.setGoodsUid(g.getGoodsUid());
		d.setCategoryCode(g.getCategoryCode());
		d.setKlm(g.getKlm());
		d.setGoodType(g.getGoodsType());
		d.setGoodsFlag(g.getFlag());
		d.setPopTag(g.getPopFlag());
		d.setSalePrice(BigDecimal.valueOf(g.getSalePrice()));
		d.setListPrice(BigDecimal.valueOf(g.getListPrice()));
		// compareTo ignores scale, so 0 and 0.00 both count as zero and the sale price is used as
		// list price.
		if(d.getListPrice().compareTo(BigDecimal.ZERO)==0){
			d.setListPrice(d.getSalePrice());
		}
		d.setPartsNum(g.getPartsNum());
		d.setQty(g.getQty());
		d.setSaleUnit(g.getSaleUnit());

		d.setSaleValue(BigDecimal.valueOf(g.getSaleValue()));
		d.setCouponValue(BigDecimal.valueOf(g.getCouponValue()));
		//促销折扣金额需要去掉未参加优惠金额
		d.setPopDiscountValue(BigDecimal.valueOf(ManipulatePrecision.doubleConvert(g.getPopDiscountValue()-g.getNoDisAmountValue(),2,1)));
		d.setAdjustDiscountValue(BigDecimal.valueOf(ManipulatePrecision.doubleConvert(g.getAdjustDiscountValue(),2,1)));
		d.setPayDiscountValue(BigDecimal.valueOf(g.getNoDisAmountValue()));
		d.setTotalDiscountValue(BigDecimal.valueOf(g.getTotalDiscountValue()));
		d.setCustomDiscountValue(BigDecimal.valueOf(g.getCustomDiscountValue())); // 工会折扣
		// 单品成交总金额
		d.setSaleAmount(BigDecimal.valueOf(g.getSaleAmount()));
		d.setWeight(g.getWeight());
		d.setWeighGood(transferWeighGood(g.getEscaleFlag()));
		// The ssgid string must parse as a long, otherwise Long.valueOf throws
		// NumberFormatException.
		d.setSsgid(Long.valueOf(g.getSsgid()));
		d.setSmGoodsSno(g.getSGoodsSno());
		d.setSmGoodsCode(g.getSGoodsCode());
		d.setCategoryPropertys(JSON.toJSONString(g.getCategoryPropertys()));
		d.setVenderCode(g.getVenderCode());
		// A weighed code with a piece count is one copy; otherwise copies are the quantity
		// truncated to int, e.g. 2.5 gives 2.
		if(g.getEWCCodeNum() > 0){
			d.setCopies(1);
		} else {
			d.setCopies((int)g.getQty());
		}
		d.setStallCode(g.getStallCode());
		d.setAllowReturnCopies(CastUtil.castDouble(g.getAllowReturnCopies()));
		d.setMealDiscountValue(BigDecimal.valueOf(g.getMealDiscountValue()));  // 套餐优惠金额
		d.setEatWay(g.getEatWay());
		d.setStallCode(g.getStallCode());
		d.setControlFlag(g.getControlFlag());
		d.setLicense(g.getLicense());
		d.setPrtDuplFlag(g.getPrtDuplFlag());
		d.setPrcutMode(g.getPrcutMode());
		d.setGoodsDesc(g.getGoodsDesc());
		// The contract code field carries backPrintNo; the reverse mapping reads it back into
		// backPrintNo.
		d.setContractCode(g.getBackPrintNo());
		d.setProcessFlag(g.getProcessFlag());
		d.setRemark(g.getRemark());
		// 电子小票商品流水号
		d.setEBillFlowNo(g.getEBillFlowNo());

		return d;
	}

	/**
	 * 判断是否是称重商品
	 * @param escaleFlag
	 * @return
	 */
	@Override
	public boolean transferWeighGood(String escaleFlag){
		// Only the exact string "Y" counts as weighed; null, "y" or "N" give false.
		if("Y".equals(escaleFlag)){
			return  true;
		}
		return false;
	}



	@Override
	public Goods transferGoods2(OrdersDetailModel g) {
		// Builds a new Goods with a fresh guid from an order-centre detail, then leaves it with an
		// empty promotion list.
		Goods goods = new Goods();
		goods.setGuid(UUIDUtils.buildGuid());

		goods = SaleOrderDetailToGoods(goods,g);
		goods.setPopDetailsInfo(new ArrayList<>());

		return goods;
	}

    @Override
    public Goods transferGoods2(SaleOrderDetailModel g) {
        // Same as the other overload, but for the sale-order detail model.
        Goods goods = new Goods();
        goods.setGuid(UUIDUtils.buildGuid());

        goods = SaleOrderDetailToGoods(goods,g);
        goods.setPopDetailsInfo(new ArrayList<>());
        return goods;
    }

    /**
     * Reverses transferOrdersDetailModel: the pay discount is added back into popDiscountValue and
     * kept as noDisAmountValue, e.g. promotion 3.50 and pay 1.50 give 5.00 and 1.50.
     */
    @Override
	public Goods SaleOrderDetailToGoods(Goods goods,OrdersDetailModel sod) {
		goods.setBonusPointAmount(CastUtil.castDouble(sod.getBonusPointAmount()));
		goods.setOrgCode(sod.getCabinetGroup());
		goods.setGoodsName(sod.getGoodsName());
		goods.setEnFname(sod.getEnFname());
		goods.setEnSname(sod.getEnSname());
		goods.setFlowId(sod.getRowNo());
		goods.setGoodsCode(sod.getGoodsCode());
		goods.setGoodsNo(sod.getScanCode());
		goods.setBarNo(sod.getBarNo());
		goods.setBrandCode(sod.getBrandCode());
		goods.setCategoryCode(sod.getCategoryCode());
		goods.setGoodsUid(sod.getGoodsUid());
		goods.setKlm(sod.getKlm());
		goods.setSkuId(sod.getSpuCode());
		goods.setSaleSpec(sod.getSaleSpec());
		goods.setGoodsType(sod.getGoodType());
		goods.setFlag(sod.getGoodsFlag());
		goods.setPopFlag(sod.getPopTag());
		goods.setSalePrice(CastUtil.castDouble(sod.getSalePrice()));
		goods.setListPrice(CastUtil.castDouble(sod.getListPrice()));
		goods.setPartsNum(sod.getPartsNum());
		goods.setQty(sod.getQty());
		goods.setSaleUnit(sod.getSaleUnit());
		goods.setCouponValue(CastUtil.castDouble(sod.getCouponValue()));
		goods.setPopDiscountValue(ManipulatePrecision.doubleConvert(CastUtil.castDouble(sod.getPopDiscountValue())+CastUtil.castDouble(sod.getPayDiscountValue())));
		goods.setAdjustDiscountValue(CastUtil.castDouble(sod.getAdjustDiscountValue()));
		goods.setNoDisAmountValue(CastUtil.castDouble(sod.getPayDiscountValue()));
		goods.setTotalDiscountValue(ManipulatePrecision.doubleConvert(CastUtil.castDouble(sod.getTotalDiscountValue())));
		// Real discount excludes the "no discount" part, e.g. total 6.00 with 1.50 gives 4.50.
		goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue()-goods.getNoDisAmountValue()));
		goods.setCustomDiscountValue(CastUtil.castDouble(sod.getCustomDiscountValue()));
		goods.setSaleAmount(CastUtil.castDouble(sod.getSaleAmount()));
		// Real unit price spreads the "no discount" amount over the quantity, e.g. price 10.00,
		// quantity 3, 1.50 gives 9.50.
		goods.setRealSalePrice(ManipulatePrecision.doubleConvert(goods.getSalePrice()-goods.getNoDisAmountValue()/goods.getQty()));
		goods.setVenderId(sod.getVenderCode());
		goods.setWeight(sod.getWeight());
		goods.setEscaleFlag(sod.getWeighGood() ? "Y" : "N");
		goods.setSsgid(sod.getSsgid()+"");
		goods.setSGoodsSno(sod.getSmGoodsSno());
		goods.setSGoodsCode(sod.getSmGoodsCode());
		goods.setPrtDuplFlag(sod.getPrtDuplFlag());
		goods.setStallCode(sod.getStallCode());
		goods.setAllowReturnCopies(CastUtil.castDouble(sod.getAllowReturnCopies()));
		goods.setMealDiscountValue(CastUtil.castDouble(sod.getMealDiscountValue()));

		goods.setPopDetailsInfo(new ArrayList<>());
		goods.setCouponUses(new ArrayList<>());
		goods.setCouponGains(new ArrayList<>());
		goods.setPrcutMode(sod.getPrcutMode());
		goods.setLicense(sod.getLicense());
		goods.setGoodsDesc(sod.getGoodsDesc());
		// Pre-discount value is rebuilt as discount plus sale amount, e.g. 5.00 and 45.00 give
		// 50.00.
		double saleValue = ManipulatePrecision.doubleConvert(CastUtil.castDouble(sod.getTotalDiscountValue())+CastUtil.castDouble(sod.getSaleAmount()),2,1);
		goods.setSaleValue(saleValue);
		// For weighed goods the weighed-code amount is the pre-discount value minus the "no
		// discount" amount.
		if ("Y".equals(goods.getEscaleFlag())){
			goods.setEWCCodeAmount(ManipulatePrecision.sub(goods.getSaleValue() , goods.getNoDisAmountValue()));
		}


		goods.setBackPrintNo(sod.getContractCode());
		goods.setEatWay(sod.getEatWay());
		goods.setProcessFlag(sod.getProcessFlag());
		goods.setVenderCode(sod.getVenderCode());
		goods.setAssistantId(sod.getAssistantId());
		goods.setWlScDate(sod.getWlScDate());
		goods.setWlCode(sod.getWlCode());
		goods.setWlBatch(sod.getWlBatch());
		goods.setWlBottleCode(sod.getContractCode());
		goods.setRemark(sod.getRemark());
		goods.setEBillFlowNo(sod.getEBillFlowNo());
		//手工折扣信息
		goods.setHandmadeNumber(sod.getHandmadeNumber());
		if (null != sod.getHandmadeFalg()) {
			goods.setHandmadeFlag(sod.getHandmadeFalg());
		}
		goods.setFdzkfd(CastUtil.castDouble(sod.getHandmadeRate()));

		// extendFt9 holds "artNo|sizeName|orgName", as built by transferSaleOrderDetailModel; a
		// non-blank value with fewer than three parts throws ArrayIndexOutOfBoundsException.
		String extendFt9 = sod.getExtendFt9();
		if(StringUtils.isNotBlank(extendFt9) ){
			String[] printDetails = extendFt9.split("\\|");
			goods.setArtNo(printDetails[0]);
			goods.setSizeName(printDetails[1]);
			goods.setOrgName(printDetails[2]);
		}

		// extendFt10 holds "categoryName|brandName"; fewer than two parts throws.
		String extendFt10 = sod.getExtendFt10();
		if(StringUtils.isNotBlank(extendFt10)){
			String[] printDetails = extendFt10.split("\\|");
			goods.setCategoryName(printDetails[0]);
			goods.setBrandName(printDetails[1]);
		}

		goods.setExtendFt2(sod.getExtendFt2());
		goods.setExtendFt3(sod.getExtendFt3());
		goods.setMemo(sod.getExtendFt4());
		goods.setOutputTax(CastUtil.castDouble(sod.getExtendFt5()));  // outputTax

		return goods;
	}

	/**
	 * 称重商品标记
	 * @param weighGood
	 * @return
	 */
	@Override
    public String transEscaleFlag(boolean weighGood){
		// Inverse of transferWeighGood: true gives "Y", false gives "N".
		if (weighGood) {
			return "Y";
		}
		return "N";
	}

	/**
	 * 销售中单品对象 列表 转换 销售明细 列表
	 * @param goodses 单品对象列表
	 * @param  order 销售订单
	 * @param isRemoveAdjustDisc 是否移除调整折扣
	 * @param isNewCalcId 是否是新算价
	 * @return
	 */
	@Override
	public List<SellDetail> transferSellDetail(List<Goods> goodses, Order order,boolean isRemoveAdjustDisc,boolean isNewCalcId) {
		// Delegates with isMember false, so goods-level manual discounts are sent as usual.
		return transferSellDetail(goodses, order, isRemoveAdjustDisc, isNewCalcId, false);
	}

	@Override
	public List<SellDetail> transferSellDetail(List<Goods> goodses, Order order, boolean isRemoveAdjustDisc, boolean isNewCalcId, boolean isMember) {
		// A null or empty input returns null, not an empty list.
		if(goodses == null || goodses.size() == 0 ){
			return null;
		}
		List<SellDetail> sellDetails = new ArrayList<SellDetail>();
		for(Goods goods: goodses){
			SellDetail sellDetail;
			// For members the goods-level percent and amount manual discounts are zeroed only
			// while the line is converted, so no goods-level manual lines are sent, then restored
			// on the goods.
			if (isMember) {
				double tempzk = goods.getTempZkDiscount();
				double tempzr = goods.getTempZrDiscount();
				goods.setTempZkDiscount(0.00);
				goods.setTempZrDiscount(0.00);
				sellDetail = transferSellDetail(goods, order, isRemoveAdjustDisc, isNewCalcId);
				goods.setTempZkDiscount(tempzk);
				goods.setTempZrDiscount(tempzr);
			} else {
				sellDetail = transferSellDetail(goods, order, isRemoveAdjustDisc, isNewCalcId);
			}
			sellDetails.add(sellDetail);
		}
		return  sellDetails;
	}

	/**
	 * 按guid 查找单品信息
	 * @param guid
	 * @return
	 */
	@Override
	public Goods findGoods(String guid,List<Goods> goodsList) {
		// Returns the first goods whose guid equals the given one, or null; a null guid or list
		// throws.
		Goods result = null;
		for (Goods goods : goodsList){
			if(guid.equals(goods.getGuid())){
				result = goods;
				break;
			}
		}
		return result;
	}

	/**
	 * 按goodsNo 查找单品信息
	 * @param goodsNo
	 * @param goodsList
	 * @return goods
	 */
	@Override
	public List<Goods> findGoodsByGoodsNo(String goodsNo, List<Goods> goodsList) {
		// Scans from the end, so the newest line comes first; lines with an electronic-bill flow
		// number are never matched.
		List<Goods> matchList = new ArrayList<Goods>();
		for(int i = goodsList.size()-1; i>= 0;i--){
			Goods goods = goodsList.get(i);
			if(goodsNo.equals(goods.getGoodsNo()) && StringUtils.isBlank(goods.getEBillFlowNo())){
				matchList.add(goods);
			}
		}
		return matchList;
	}

	/**
	 * 商品信息 转换 到Goods
	 * @param goodsInfo 商品对象
	 * @param goods 目标单品
	 * @param qty		商品数量
	 */
	@Override
	public void transferGoodsInfoToGoods(GoodsInfo goodsInfo, Goods goods,double qty) {
		// BeanUtils first copies all same-named properties, then the explicit setters below
		// override them, including price rounding and flags.
		BeanUtils.copyProperties(goodsInfo, goods);
		goods.setRecycleFee(goodsInfo.getRecycleFee());
		goods.setControlFlag(goodsInfo.getControlFlag()); //管制类型
		goods.setOrgCode(goodsInfo.getOrgCode());		// 厅柜编码
		goods.setCategoryCode(goodsInfo.getCategoryCode());		// 类别编码
		goods.setCategoryCode(goodsInfo.getCategoryCode());		// 类别编码
		goods.setArtCode(goodsInfo.getArtCode()); 		// 商品货号
		goods.setIsfresh(goodsInfo.getIsfresh()); 		//生鲜商品
		goods.setBrandCode(goodsInfo.getBrandCode());//品牌
		goods.setBrandCode(goodsInfo.getBrandCode());//品牌
		goods.setGoodsUid(goodsInfo.getGuCode());
		goods.setBrandName(goodsInfo.getBrandName()); 	// 品牌
		goods.setSaleUnit(goodsInfo.getPartsUnit()); 	// 包装单位
		goods.setPartsNum(goodsInfo.getPartsNum()); 	// 包装份数
		goods.setMainBarcodeFlag(goodsInfo.getMainBarcodeFlag());
		goods.setPcs(goodsInfo.getPcs());
		//称重标记
		if(goodsInfo.getEscaleFlag() == 0) {
			goods.setEscaleFlag("N");
		} else {
			goods.setEscaleFlag(goodsInfo.getEscaleFlag() == 1 ? "Y" : "N");
		}
		goods.setMinDiscount(goodsInfo.getMinDiscount());				//单品最小折让比例
		goods.setMinSalePrice(ManipulatePrecision.getDetailOverFlow(goodsInfo.getMinSalePrice(),goodsInfo.getPrcutMode()));				//单品最低售价
		goods.setRemark(goodsInfo.getRemark());
		goods.setImageUrl(goodsInfo.getImageUrl());
		goods.setEnFname(goodsInfo.getEnFname());
		goods.setPrimeCost(goodsInfo.getPrimeCost());
		goods.setGoodsName(goodsInfo.getGoodsName());
		goods.setGoodsType(goodsInfo.getGoodsType());
		goods.setBarNo(goodsInfo.getBarNo());
		goods.setGoodsCode(goodsInfo.getGoodsCode());
		// List price keeps the raw master-data price, while the sale price is rounded by the
		// goods' prcutMode.
		goods.setListPrice(goodsInfo.getSalePrice());
		goods.setSalePrice(ManipulatePrecision.getDetailOverFlow(goodsInfo.getSalePrice(), goodsInfo.getPrcutMode()));
		goods.setRealSalePrice(goodsInfo.getSalePrice());
		goods.setMemberPrice(goodsInfo.getMemberPrice());
		goods.setBulkPrice(goodsInfo.getBulkPrice());
		goods.setWholeSalePrice(goodsInfo.getWholeSalePrice());
        goods.setOutputTax(goodsInfo.getOutputTax());
        goods.setSkuId(goodsInfo.getSkuId());
		// Season is copied only when non-blank and not "0", so such values leave the goods' season
		// unchanged.
		if(StringUtils.isNotBlank(goodsInfo.getSeason())&&!"0".equals(goodsInfo.getSeason())){
			goods.setSeason(goodsInfo.getSeason());
		}
		goods.setQty(qty);
		// Sale value is price times quantity to 2 decimals, e.g. 3.99 x 3 gives 11.97; the sale
		// amount then subtracts whatever totalDiscountValue the goods already holds.
		goods.setSaleValue(ManipulatePrecision.doubleConvert(goods.getSalePrice()*goods.getQty(),2,1));
		goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
		goods.setSsgid(goodsInfo.getSsgid() +"");
		goods.setControlFlag(goodsInfo.getControlFlag());
		goods.setCategoryPropertys(goodsInfo.getCategoryPropertys());
		goods.setRecycleFee(goodsInfo.getRecycleFee());
		goods.setPrtDuplFlag(goodsInfo.getPrtDuplFlag());
		goods.setSsgid(goodsInfo.getSsgid() +"");
		goods.setProcessFlag(goodsInfo.getProcessFlag());
		goods.setTempCategory(goodsInfo.getCategoryCode());
		goods.setVenderCode(goodsInfo.getVenderCode());
		goods.setPrcutMode(goodsInfo.getPrcutMode());
		goods.setGoodsStatus(goodsInfo.getGoodsStatus());
		goods.setGbmanamode(goodsInfo.getGbmanamode());
		goods.setSaleSpec(goodsInfo.getSaleSpec());
		// 商品超售标志
		goods.setIsExcessSale(goodsInfo.getIsExcessSale());
		goods.setColourCode(goodsInfo.getColourCode());
		goods.setColourName(goodsInfo.getColourName());
		goods.setSizeCode(goodsInfo.getSizeCode());
		goods.setSizeName(goodsInfo.getSizeName());
		goods.setParentGoodsCode(goodsInfo.getParentGoodsCode());
		// 是否为散装商品
		goods.setIsWeight(goodsInfo.getIsdetachable() ? "Y" : "N");
		goods.setOrgName(goodsInfo.getOrgName());
		goods.setBrandName(goodsInfo.getBrandName());
		goods.setCategoryName(goodsInfo.getCategoryName());
		goods.setArtNo(goodsInfo.getArtNo());
		goods.setMachineCode(goodsInfo.getMachineCode());
		goods.setOperateFlag(goodsInfo.getOperateFlag());


		goods.setJdcouponAmount(goodsInfo.getJdcouponAmount());
	}





	/**
	 * 商品信息列表 转换 单品列表
	 * @param goodsInfoList 商品对象列表
	 * @return 单品列表
	 */
	@Override
	public List<Goods> transferGoodsList(List<GoodsInfo> goodsInfoList){
		// Each entry becomes a new Goods with quantity 1.
		List<Goods> goodsList = new ArrayList<>();
		for(GoodsInfo goodsInfo:goodsInfoList){
			Goods goods = new Goods();
			transferGoodsInfoToGoods(goodsInfo, goods,1);
			goodsList.add(goods);
		}
		return goodsList;
	}

	/**
	 * 商品信息列表 转换 单品列表
	 * @param goodsInfoList
	 * @return
	 */
	@Override
	public List<Goods> transferGoodsList(List<GoodsInfo> goodsInfoList, String goodsNo) {
		// As above, but every Goods also records the scanned goodsNo.
		List<Goods> goodsList = new ArrayList<>();
		for(GoodsInfo goodsInfo:goodsInfoList){
			Goods goods = new Goods();
			transferGoodsInfoToGoods(goodsInfo, goods,1);
			goods.setGoodsNo(goodsNo);
			goodsList.add(goods);
		}
		return goodsList;
	}

	/**
	 * 删除指定套餐序号的商品
	 * @param sGoodsSno
	 * @param goodsList
	 */
	@Override
	public List<Goods>  delMealGoods(String sGoodsSno, List<Goods> goodsList) {
		// Removes matches in place and steps the index back after each removal so the element
		// shifted into that slot is checked; the same list is returned.
		for(int i = 0; i<goodsList.size(); i++){
			Goods goods = goodsList.get(i);
			if(sGoodsSno.equals(goods.getSGoodsSno())) {
				goodsList.remove(i);
				i--;
			}
		}
		return goodsList;
	}

	/**
	 * 销售结算单品 转换 交易单品
	 * @param goodsList 销售结算单品集合
	 * @param calcPriceType
	 * @param editDescribe bool
	 * @return 交易单品集合
	 */
	@Override
	public List<GoodsForPos> transferGoodsToPosGoodsListForSave(List<Goods> goodsList, List<String> calcPriceType, boolean editDescribe) {
		// Skips no-back gifts and, unlike transferGoodsToPosGoodsList, sends each goods' promotion
		// details unfiltered.
		List<GoodsForPos> list = new ArrayList<GoodsForPos>();
		for(Goods sg : goodsList) {
			// 不上送退货赠送商品
			if(sg.getIsNoBackGift()) {
				continue;
			}
			list.add(transferGoodsToPosGoods(sg,calcPriceType,editDescribe));
		}

		return list;
	}

	/**
	 * 单品集合 转换 交易单品集合
	 * @param goodsList  单品集合
	 * @param calcPriceType
	 * @param editDescribe
	 * @return 交易单品集合
	 */
	@Override
	public List<GoodsForPos> transferGoodsToPosGoodsList(List<Goods> goodsList, List<String> calcPriceType, boolean editDescribe) {
		// Each goods is first stripped by removeSinglePopDetails, which works on a clone, so the
		// input goods keep their details.
		List<GoodsForPos> list = new ArrayList<GoodsForPos>();
		if(null != goodsList){
			for(Goods sg : goodsList) {
				// 不上送退货赠送商品
				if(sg.getIsNoBackGift()) {
					continue;
				}
				list.add(transferGoodsToPosGoods(removeSinglePopDetails(sg),calcPriceType,editDescribe));
			}
		}
		return list;
	}

	@Override
	public List<GoodsForPos> transferGoodsToPosGoodsListSingle(List<Goods> goodsList,List<String> calcPriceType,boolean isback) {
		List<GoodsForPos> list = new ArrayList<GoodsForPos>();
		if(null != goodsList){
			for(Goods sg : goodsList) {
				// 不上送退货赠送商品
				if(sg.getIsNoBackGift()) {
					continue;
				}
				list.add(transferGoodsToPosGoods(removeSinglePopDetails(sg),calcPriceType, true, isback));
			}
		}
		return list;
	}

	@Override
	public List<GoodsForPos> transferGoodsToPosGoodsListSingle(List<Goods> goodsList,List<String> calcPriceType) {
		return transferGoodsToPosGoodsListSingle(goodsList,calcPriceType,false);
	}

	@Override
	public List<GoodsForPos> transferReturnGoodsToPosGoodsListSingle(List<Goods> goodsList, List<String> calcPriceType) {
		List<GoodsForPos> list = new ArrayList<GoodsForPos>();
		if(null != goodsList){
			for(Goods sg : goodsList) {
				if(sg.getIsNoBackGift()) {
					continue;
				}
				list.add(transferGoodsToNoAdjustPosGoods(removeSinglePopDetails(sg),calcPriceType, true));
			}
		}
		return list;
	}

	/**
	 * 克隆销售中商品对象
	 * @param goods
	 */
	@Override
	public Goods deepClone(Goods goods) {
		// Clones the goods and then each promotion, coupon-use, coupon-gain and category-property
		// entry, so editing the copy's list entries does not touch the original's. On any
		// exception the original object itself is returned, not a copy.
		try{
			Goods newsg = new Goods();
			newsg = (Goods) goods.clone();

			if(null != goods.getPopDetailsInfo() && goods.getPopDetailsInfo().size() > 0){
				newsg.setPopDetailsInfo(new ArrayList<PopDetail>());
				for(PopDetail pop :goods.getPopDetailsInfo()){
					PopDetail newPop = new PopDetail();
					newPop = (PopDetail)pop.clone();
					newsg.getPopDetailsInfo().add(newPop);
				}
			}

			if(null != goods.getCouponUses() && goods.getCouponUses().size() > 0){
				newsg.setCouponUses(new ArrayList<CouponUse>());
				for(CouponUse couponUse : goods.getCouponUses()){
					CouponUse newCouponUse = (CouponUse)couponUse.clone();
					newsg.getCouponUses().add(newCouponUse);
				}
			}

			if(null != goods.getCouponGains() && goods.getCouponGains().size() > 0){
				newsg.setCouponGains(new ArrayList<CouponGain>());
				for(CouponGain couponGain : goods.getCouponGains()){
					CouponGain newCouponGain = (CouponGain)couponGain.clone();
					newsg.getCouponGains().add(newCouponGain);
				}
			}

			if(null != goods.getCategoryPropertys() && goods.getCategoryPropertys().size() > 0) {
				newsg.setCategoryPropertys(new ArrayList<>());
				for (CategoryProperty property : goods.getCategoryPropertys()) {
					CategoryProperty newProperty = (CategoryProperty) property.clone();
					newsg.getCategoryPropertys().add(newProperty);
				}
			}

			return newsg;
		}catch(Exception e){
			e.printStackTrace();
			return goods;
		}

	}

	/**
	 * 克隆销售中商品对象 不带促销信息
	 * @param goods
	 */
	@Override
	public Goods deepCloneWithOutPopInfo(Goods goods) {
		// The returned copy carries empty promotion, coupon-use, coupon-gain and category-property
		// lists; on failure the original object is returned.
		try{
			Goods newsg = new Goods();
			newsg = (Goods)goods.clone();

			newsg.setPopDetailsInfo(new ArrayList<PopDetail>());

			newsg.setCouponUses(new ArrayList<CouponUse>());
			newsg.setCouponGains(new ArrayList<CouponGain>());
			if(null != goods.getCategoryPropertys() && goods.getCategoryPropertys().size() > 0) {
				newsg.setCategoryPropertys(new ArrayList<>());
				for (CategoryProperty property : goods.getCategoryPropertys()) {
					CategoryProperty newProperty = (CategoryProperty) property.clone();
					newsg.getCategoryPropertys().add(newProperty);
				}
			}
			newsg.setCategoryPropertys(new ArrayList<>());
			return newsg;
		}catch(Exception e){
			e.printStackTrace();
			return goods;
		}

	}

	/**
	 * 按算价类型和促销分组筛选单品的促销明细
	 * @param orsg Goods
	 * @param calcPriceType 算价类型
	 * @return
	 */
	@Override
	public Goods removeConditionPopDetails(Goods orsg, List<String> calcPriceType){
		// A goods without promotion details is returned as given; otherwise a deep clone is
		// returned whose list holds only clones of the kept details.
		if(null == orsg.getPopDetailsInfo() || orsg.getPopDetailsInfo().size()==0) {
			return orsg;
		}
		Goods sg = orsg.deepClone();

		List<PopDetail> popDetails = new ArrayList<PopDetail>();
		for(int i = 0; i < sg.getPopDetailsInfo().size(); i++){
			PopDetail pop = sg.getPopDetailsInfo().get(i);

			if(!"0".equals(pop.getPopMode())){
				continue;
			}
			// A detail is kept when it is mode "0", its policy type is null or not in
			// calcPriceType, its group is non-null and not a point or coupon-use group, and its
			// group is one of those listed below.
			if((null == pop.getPopPolicyType() || null == calcPriceType || calcPriceType.indexOf(pop.getPopPolicyType()) == -1)&&
					!YPopStatusType.pop_policy_group_point.equals(pop.getPopPolicyGroup()) &&
					!YPopStatusType.pop_policy_group_pointbase.equals(pop.getPopPolicyGroup()) && !YPopStatusType.pop_policy_group_pointuse.equals(pop.getPopPolicyGroup())
					&& !YPopStatusType.pop_policy_group_needCoupon.equals(pop.getPopPolicyGroup()) && !YPopStatusType.pop_policy_group_couponuse.equals(pop.getPopPolicyGroup())
					&& null != pop.getPopPolicyGroup()
			){
				if(YPopStatusType.pop_policy_group_barcode_discA.equals(pop.getPopPolicyGroup())|| YPopStatusType.pop_policy_group_barcode_discB.equals(pop.getPopPolicyGroup())
						||YPopStatusType.pop_policy_group_vip.equals(pop.getPopPolicyGroup()) ||	YPopStatusType.pop_policy_group_prefe.equals(pop.getPopPolicyGroup())
						||pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_grant_goods)){
					popDetails.add((PopDetail)pop.clone());
				}
				else if(YPopStatusType.pop_policy_group_grant_order.equals(pop.getPopPolicyGroup()) || YPopStatusType.pop_policy_group_gift.equals(pop.getPopPolicyGroup())
						|| YPopStatusType.pop_policy_group_promotion.equals(pop.getPopPolicyGroup()) || YPopStatusType.pop_policy_group_discount.equals(pop.getPopPolicyGroup())
						|| YPopStatusType.pop_policy_group_vipe.equals(pop.getPopPolicyGroup())
				){
					popDetails.add((PopDetail)pop.clone());

				}
				else if(YPopStatusType.pop_policy_group_aeoncoupon.equals(pop.getPopPolicyGroup()) || YPopStatusType.pop_policy_group_pointEx.equals(pop.getPopPolicyGroup())
						|| YPopStatusType.pop_policy_group_paydisc.equals(pop.getPopPolicyGroup())){
					popDetails.add((PopDetail)pop.clone());
				}

			}
		}


		sg.setPopDetailsInfo(popDetails);

		return sg;
	}

	/**
	 * 去掉单品中积分、手工折、券类、条码折扣等促销明细
	 * @param sg Goods
	 */
	@Override
	public Goods removeSinglePopDetails(Goods sg) {

		// Returns a stripped deep clone; a goods without details is returned itself.
		if(null == sg.getPopDetailsInfo() || sg.getPopDetailsInfo().size()==0) {
			return sg;
		}

		Goods newsg = sg.deepClone();

		for(int i=0; i < newsg.getPopDetailsInfo().size();i++){
			PopDetail pop = newsg.getPopDetailsInfo().get(i);
			if(null == pop.getPopPolicyGroup()) {
				continue;
			}
			// Details in the listed point, grant, coupon, barcode, needCoupon and share groups are
			// removed. Among the rest, the cwmz type and event types containing "_coupon_" after
			// their first character are removed too; details with a null group are kept.
			if(!YPopStatusType.pop_policy_group_point.equals(pop.getPopPolicyGroup()) &&
					!YPopStatusType.pop_policy_group_pointbase.equals(pop.getPopPolicyGroup()) &&
					!YPopStatusType.pop_policy_group_grant_goods.equals(pop.getPopPolicyGroup()) &&
					!YPopStatusType.pop_policy_group_grant_order.equals(pop.getPopPolicyGroup()) &&
					!YPopStatusType.pop_policy_group_pointuse.equals(pop.getPopPolicyGroup()) &&
					!YPopStatusType.pop_policy_group_couponuse.equals(pop.getPopPolicyGroup()) &&
					!YPopStatusType.pop_policy_group_aeoncoupon.equals(pop.getPopPolicyGroup()) &&
					// 条码折扣活动
					!YPopStatusType.pop_policy_group_barcode_discA.equals(pop.getPopPolicyGroup()) && !YPopStatusType.pop_policy_group_barcode_discB.equals(pop.getPopPolicyGroup()) &&
					// 仅返券
					!YPopStatusType.pop_policy_group_needCoupon.equals(pop.getPopPolicyGroup())
					// 分享优惠活动
					&& !YPopStatusType.pop_policy_group_share.equals(pop.getPopPolicyGroup())
			) {
				if(YPopStatusType.pop_type_cwmz.equals(pop.getPopPolicyType())) {
					newsg.getPopDetailsInfo().remove(i);
					// Stepping the index back after a removal makes the next pass read the element
					// that moved into this slot.
					i--;
				} else if(StringUtils.isNotBlank(pop.getPopEventType()) && pop.getPopEventType().indexOf("_coupon_")>0) {
					newsg.getPopDetailsInfo().remove(i);
					i--;
				}

			}else{
				newsg.getPopDetailsInfo().remove(i);
				i--;
			}
		}

		return newsg;
	}

	/**
	 * @param sg  销售结算单品
	 * @param calcPriceType 算价的单品促销类型
	 * @param editDescribe 是否编辑促销描述
	 * @return 交易单品
	 */
	@Override
	public GoodsForPos transferGoodsToPosGoods(Goods sg, List<String> calcPriceType, boolean editDescribe) {
		return transferGoodsToPosGoods(sg, calcPriceType, editDescribe, false);
	}

	/**
	 * Copies the goods into a POS object and copies each promotion detail into a new PopDetail.
	 */
	@Override
	public GoodsForPos transferGoodsToPosGoods(Goods sg, List<String> calcPriceType, boolean editDescribe,boolean isBack) {
		GoodsForPos g = new GoodsForPos();
		BeanCopierUtils.copyProperties(sg, g);
		// 退货时按可退份数折算金额和折扣
		if (isBack && g.getAllowReturnCopies() < g.getQty()) {
			g.setSaleValue(ManipulatePrecision.doubleConvert(g.getSaleValue() * g.getAllowReturnCopies() / g.getQty()));
			g.setCouponValue(ManipulatePrecision.doubleConvert(g.getCouponValue() * g.getAllowReturnCopies() / g.getQty()));
			g.setPopDiscountValue(ManipulatePrecision.doubleConvert(g.getPopDiscountValue() * g.getAllowReturnCopies() / g.getQty()));
			g.setAdjustDiscountValue(ManipulatePrecision.doubleConvert(g.getAdjustDiscountValue() * g.getAllowReturnCopies() / g.getQty()));
			g.setCustomDiscountValue(ManipulatePrecision.doubleConvert(g.getCustomDiscountValue() * g.getAllowReturnCopies() / g.getQty()));
			g.setMealDiscountValue(ManipulatePrecision.doubleConvert(g.getMealDiscountValue() * g.getAllowReturnCopies() / g.getQty()));
			g.setPayDiscountValue(ManipulatePrecision.doubleConvert(g.getPayDiscountValue() * g.getAllowReturnCopies() / g.getQty()));
			g.setStudentCardDiscountValue(ManipulatePrecision.doubleConvert(g.getStudentCardDiscountValue() * g.getAllowReturnCopies() / g.getQty()));
			g.setTotalDiscountValue(ManipulatePrecision.doubleConvert(g.getTotalDiscountValue() * g.getAllowReturnCopies() / g.getQty()));
			g.setSaleAmount(ManipulatePrecision.doubleConvert(g.getSaleValue()-g.getTotalDiscountValue()));
		}
		List<PopDetail> pops = new ArrayList<PopDetail>();
		List<PopDetail> popDetails = sg.getPopDetailsInfo();
		if(null != popDetails && popDetails.size()>0){
			for(PopDetail pop : popDetails){
				PopDetail popInfo = new PopDetail();
				BeanCopierUtils.copyProperties(pop,popInfo);
				if (isBack && g.getAllowReturnCopies() < g.getQty()) {
					popInfo.setDiscountAmount(ManipulatePrecision.doubleConvert(popInfo.getDiscountAmount() * g.getAllowReturnCopies() / g.getQty()));
				}
				// Cuts the description after its first "]", e.g. "[Sale 10%] extra" becomes "[Sale
				// 10%]"; a text without "]" gains one at the end.
				if(editDescribe && StringUtils.isNotBlank(popInfo.getPopDescribe())){
					popInfo.setPopDescribe(popInfo.getPopDescribe().split("]")[0]+"]");
				}
				// Details whose policy type is in calcPriceType are marked popPrint "0".
				if(null != calcPriceType && !calcPriceType.isEmpty() && calcPriceType.indexOf(pop.getPopPolicyType()) != -1){
					popInfo.setPopPrint("0");
				}

				pops.add(popInfo);

			}
		}
		g.setPopDetails(pops);
		return g;
	}

	@Override
	public GoodsForPos transferGoodsToNoAdjustPosGoods(Goods sg, List<String> calcPriceType, boolean editDescribe) {
		// Like transferGoodsToPosGoods without return scaling, but calculated types and
		// goods-level grant, barcode and coupon-group details are left out.
		GoodsForPos g = new GoodsForPos();
		BeanCopierUtils.copyProperties(sg, g);

		List<PopDetail> pops = new ArrayList<PopDetail>();
		List<PopDetail> popDetails = sg.getPopDetailsInfo();
		if(null != popDetails && popDetails.size()>0){
			for(PopDetail pop : popDetails){
				// 跳过算价类型、手工折、条码折扣及券类促销
				if(null != calcPriceType  && !calcPriceType.isEmpty() && calcPriceType.indexOf(pop.getPopPolicyType()) != -1 || YPopStatusType.pop_policy_group_grant_goods.equals(pop.getPopPolicyGroup())
						|| YPopStatusType.pop_policy_group_barcode_discA.equals(pop.getPopPolicyGroup()) || YPopStatusType.pop_policy_group_barcode_discB.equals(pop.getPopPolicyGroup())|| YPopStatusType.pop_policy_group_aeoncoupon.equals(pop.getPopPolicyGroup())) {
					continue;
				}
				PopDetail popInfo = new PopDetail();
				BeanCopierUtils.copyProperties(pop,popInfo);
				if(editDescribe && StringUtils.isNotBlank(popInfo.getPopDescribe())){
					popInfo.setPopDescribe(popInfo.getPopDescribe().split("]")[0]+"]");
				}
				pops.add(popInfo);
			}
		}
		g.setPopDetails(pops);
		return g;
	}

	/**
	 * 去掉单品中优惠金额为0的促销明细
	 * @param sg Goods
	 * @return
	 */
	@Override
	public Goods delZeroPop (Goods sg) {
		// Removes in place every detail whose amount rounds to 0.00, e.g. 0.004; any exception is
		// printed and the goods returned as is.
		try {
			if(null != sg.getPopDetailsInfo()) {
				for(int i = 0; i < sg.getPopDetailsInfo().size(); i++) {
					PopDetail pop = sg.getPopDetailsInfo().get(i);
					if(ManipulatePrecision.doubleCompare(pop.getDiscountAmount(), 0, 2)==0) {
						sg.getPopDetailsInfo().remove(i);
						i--;
					}
				}
			}
			return sg;
		}catch(Exception e) {
			e.printStackTrace();
			return sg;
		}
	}

	/**
	 * 合并相同单品
	 * @param goodslist 单品集合
	 * @return 合并后的单品集合
	 */
	@Override
	public List<Goods> combineSameGoods(List<Goods> goodslist){
		// Merges with goods-type checking on, so only goods type "0" lines merge.
		return combineSameGoods(goodslist, true);
	}

	@Override
	public List<Goods> combineSameGoods(List<Goods> goodslist, boolean checkGoodsType) {
		List<Goods> newGoodsList = new ArrayList<Goods>();
		String hhguid = "";
		for(Goods salegoods : goodslist){
			String goodsType = salegoods.getGoodsType();
			// With checkGoodsType false every line counts as goods type "0".
			if (!checkGoodsType) {
				goodsType = "0";
			}
			// Missing lists on the input goods are replaced by empty ones, which changes the
			// inputs.
			if(null == salegoods.getPopDetailsInfo()) {
				salegoods.setPopDetailsInfo(new ArrayList<PopDetail>());
			}

			if(null == salegoods.getCouponUses()) {
				salegoods.setCouponUses(new ArrayList<CouponUse>());
			}

			if(null == salegoods.getCouponGains()) {
				salegoods.setCouponGains(new ArrayList<CouponGain>());
			}

			if(null == salegoods.getCategoryPropertys()) {
				salegoods.setCategoryPropertys(new ArrayList<>());
			}

			boolean isMerge = false;
			// 参与合并的单品:商品类型为0，无条码折扣、手工折让、定额折扣，非称重商品，无电子小票流水，数量是整数
			if("0".equals(goodsType) && ManipulatePrecision.doubleCompare(salegoods.getBarcodeDiscount(), 0, 2) <= 0 && !(salegoods.getTempZrDiscount() > 0) && !(salegoods.getFixedDiscountValue() > 0) && !"Y".equals(salegoods.getEscaleFlag()) && !(salegoods.getEWCCodeNum() > 0) && !(salegoods.getEWCCodeAmount() > 0) && !StringUtils.isNotBlank(salegoods.getEBillFlowNo()) && (int)salegoods.getQty() == salegoods.getQty()){
				for(Goods newSg: newGoodsList){
					String goodsType1 = newSg.getGoodsType();
					if (!checkGoodsType) {
						goodsType1 = "0";
					}
					// The earlier line must match on goods number, price at 2 decimals, flag,
					// promotion flag, org code, tempZkl, category properties and assistant id,
					// where two empty values count as equal.
					if("0".equals(goodsType1) && newSg.getTempZrDiscount()==0 && newSg.getFixedDiscountValue() == 0 && ManipulatePrecision.doubleCompare(newSg.getBarcodeDiscount(), 0, 2) <= 0 && !"Y".equals(newSg.getEscaleFlag()) && (int)newSg.getQty() == newSg.getQty() && ((StringUtils.isEmpty(salegoods.getAssistantId()) && StringUtils.isEmpty(newSg.getAssistantId())) || (StringUtils.isNotEmpty(salegoods.getAssistantId()) && salegoods.getAssistantId().equals(newSg.getAssistantId())))
							&& salegoods.getGoodsNo().equals(newSg.getGoodsNo())
							&& ManipulatePrecision.doubleCompare(salegoods.getSalePrice(), newSg.getSalePrice(), 2) == 0
							&& salegoods.getFlag().equals(newSg.getFlag())
							&& ((StringUtils.isEmpty(salegoods.getPopFlag()) && StringUtils.isEmpty(newSg.getPopFlag()))||(StringUtils.isNotEmpty(salegoods.getPopFlag()) && StringUtils.isNotEmpty(newSg.getPopFlag()) && salegoods.getPopFlag().equals(newSg.getPopFlag()))) && ((StringUtils.isEmpty(salegoods.getOrgCode()) && StringUtils.isEmpty(newSg.getOrgCode()))||(StringUtils.isNotEmpty(salegoods.getOrgCode())) && salegoods.getOrgCode().equals(newSg.getOrgCode())) && ManipulatePrecision.doubleCompare(salegoods.getTempZkl(), newSg.getTempZkl(), 2) == 0 && Convert.isListEqual(salegoods.getCategoryPropertys(), newSg.getCategoryPropertys())){
						String precisionMode = DataExchageUtils.exchangePrecisionMode(salegoods.getPrcutMode());
						newSg.setSaleValue(ManipulatePrecision.getDetailOverFlow(newSg.getSaleValue()+ salegoods.getSaleValue(), salegoods.getPrcutMode()));
						newSg.setTempZkDiscount(ManipulatePrecision.getDetailOverFlow(newSg.getTempZkDiscount() + salegoods.getTempZkDiscount(), "0"));
						newSg.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(newSg.getBarcodeDiscount() + salegoods.getBarcodeDiscount(), "0"));
						newSg.setTempZrDiscount(ManipulatePrecision.getDetailOverFlow(newSg.getTempZrDiscount() + salegoods.getTempZrDiscount(), "0"));
						newSg.setTempZzkDiscount(ManipulatePrecision.getDetailOverFlow(newSg.getTempZzkDiscount() + salegoods.getTempZzkDiscount(), "0"));
						newSg.setTempZzrDiscount(ManipulatePrecision.getDetailOverFlow(newSg.getTempZzrDiscount() + salegoods.getTempZzrDiscount(), "0"));
						newSg.setFixedDiscountValue(ManipulatePrecision.getDetailOverFlow(newSg.getFixedDiscountValue() + salegoods.getFixedDiscountValue(), "0"));
						newSg.setCouponValue(ManipulatePrecision.getDetailOverFlow(newSg.getCouponValue() + salegoods.getCouponValue(), "0"));
						newSg.setPopDiscountValue(ManipulatePrecision.getDetailOverFlow(newSg.getPopDiscountValue() + salegoods.getPopDiscountValue(), "0"));
						newSg.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(newSg.getBarcodeDiscount() + salegoods.getBarcodeDiscount(), "0"));
						newSg.setAdjustDiscountValue(ManipulatePrecision.getDetailOverFlow(newSg.getAdjustDiscountValue() + salegoods.getAdjustDiscountValue(), "0"));
						newSg.setCustomDiscountValue(ManipulatePrecision.getDetailOverFlow(newSg.getCustomDiscountValue() + salegoods.getCustomDiscountValue(), "0"));
						newSg.setPayDiscountValue(ManipulatePrecision.getDetailOverFlow(newSg.getPayDiscountValue() + salegoods.getPayDiscountValue(), "0"));
						newSg.setMealDiscountValue(ManipulatePrecision.getDetailOverFlow(newSg.getMealDiscountValue() + salegoods.getMealDiscountValue(), "0"));
						// Quantities add, e.g. 2 and 3 give 5; the total discount is then
						// recalculated and the sale amount rebuilt as value minus discount.
						newSg.setQty(ManipulatePrecision.getDetailOverFlow(newSg.getQty() + salegoods.getQty(), "0"));
						newSg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(newSg));
						newSg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(newSg.getTotalDiscountValue() - newSg.getNoDisAmountValue()));
						newSg.setSaleAmount(newSg.getSaleValue() - newSg.getTotalDiscountValue());
						if(null != salegoods.getPopDetails()){
							for(PopDetail pop : salegoods.getPopDetailsInfo()) {
								boolean popIsMerged = false;
								// Zero-amount details and details without a group are not carried
								// into the merged line.
								if(ManipulatePrecision.doubleCompare(pop.getDiscountAmount(), 0,2)==0|| null == pop.getPopPolicyGroup()) {
									continue;
								}

								for(PopDetail newPop : newSg.getPopDetailsInfo()) {
									// Details of the first group checked merge by equal popMemo,
									// manual grant details by equal description, and all others by
									// equal event id; an unmatched detail is appended to the
									// merged line as the same object.
									if(YPopStatusType.pop_policy_group_aeoncoupon.equals(pop.getPopPolicyGroup())){
										if(YPopStatusType.pop_policy_group_aeoncoupon.equals(newPop.getPopPolicyGroup()) && pop.getPopMemo().equals(newPop.getPopMemo())){
											newPop.setDiscountAmount(ManipulatePrecision.getDetailOverFlow(newPop.getDiscountAmount() + pop.getDiscountAmount(), precisionMode));
											popIsMerged = true;
											break;
										}
									}
									// 手工折按描述合并
									else if(YPopStatusType.pop_policy_group_grant_goods.equals(pop.getPopPolicyGroup()) || YPopStatusType.pop_policy_group_grant_order.equals(pop.getPopPolicyGroup())){
										if(pop.getPopDescribe().equals(newPop.getPopDescribe())){
											newPop.setDiscountAmount(ManipulatePrecision.getDetailOverFlow(newPop.getDiscountAmount() + pop.getDiscountAmount(), precisionMode));
											popIsMerged = true;
											break;
										}
									} else if(pop.getPopEventId() == newPop.getPopEventId()) {
										newPop.setDiscountAmount(ManipulatePrecision.getDetailOverFlow(newPop.getDiscountAmount() + pop.getDiscountAmount(), precisionMode));
										popIsMerged = true;
										break;
									}
								}
								if(!popIsMerged) {
									newSg.getPopDetailsInfo().add(pop);
								}
							}
						}

						// Remembers the guid of the last line that absorbed another and passes it
						// to combineToTop.
						hhguid = newSg.getGuid();
						isMerge = true;
						break;
					}
				}
				if(!isMerge) {
					newGoodsList.add(salegoods);
				}
			} else { // 不参与合并的商品
				Goods tempSg = salegoods.deepClone();
				newGoodsList.add(Goods.delZeroPop(tempSg));
			}
		}
		// Sorting renumbers flowIds from 1, so merged results always have consecutive row numbers.
		List<Goods> goods = sortGoodsList(newGoodsList);
		goods = combineToTop(goods,hhguid);
		return goods;
	}

	/**
	 * 合并到 TOP
	 * @param goods
	 * @param hhguid
	 * @return
	 */
	public List<Goods> combineToTop(List<Goods> goods,String hhguid){
		return goods;
	}

	@Override
	public Goods BillDetailToRefundGiftGoods(SellDetail g, String prcutMode) {
		Goods sg = new Goods();
		sg.setPrcutMode(prcutMode);
		sg.setGuid(UUIDUtils.buildGuid());
		sg.setBarNo(g.getBarcode());
		sg.setBrandCode(g.getBrand());
		sg.setCategoryCode(g.getCategory());
		sg.setTempCategory(g.getCategory());
		sg.setArtCode("");
		sg.setPartsNum(g.getFactor());
		// Keeps the first character of the flag, so an empty or null flag throws; every branch
		// then sets flag "0", and only "4" marks the goods weighed.
		sg.setFlag(g.getFlag().substring(0, 1));
		if(g.getFlag().equals("4")) {
			sg.setEscaleFlag("Y");	// 称重标记
			sg.setFlag("0");
		}else if(g.getFlag().equals("0")) {
			sg.setFlag("0");
			sg.setEscaleFlag("N");
		}else {
			sg.setFlag("0");
			sg.setEscaleFlag("N");
		}
		sg.setGoodsCode(g.getItemCode());	// 商品编码
		sg.setGoodsName(g.getItemName());	// 商品名称
		sg.setOriginalFlowId(g.getOriginalRowNo()); 		// 原行号
		sg.setSaleAmount(g.getSaleAmount()); 	// 实际成交金额
		sg.setQty(g.getQty());
		sg.setFlowId(g.getRowNo());
		sg.setSaleUnit(g.getUnitcode());
		sg.setTotalDiscountValue(g.getTotalDiscount());
		sg.setSaleValue(g.getListAmount()); 		// 折前金额
		sg.setOrgCode(g.getGz());
		sg.setVenderId(g.getSupplier());
		sg.setKlm(g.getKlm());

		sg.setPopDiscountValue(sg.getTotalDiscountValue());	// 活动总优惠
		// 取实购单价
		sg.setSalePrice(g.getPrice());
		sg.setGoodsType("0");

		sg = transferGoods(g,sg, "0",null, true,true,true);
		// Replaces the list transferGoods built with one detail per sold promotion line,
		// unfiltered, including lines marked "X".
		sg.setPopDetailsInfo(new ArrayList<PopDetail>());
		for(SellPopDetail pop:g.getSellPopDetails()){
			sg.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail2(pop));
		}
		sg.setCalcMode("0");

		// Subtracts the "no discount" amount that transferGoods computed from the result's
		// promotion lines.
		sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getRealTotalDiscountValue()-sg.getNoDisAmountValue()));

		sg.setPopGains(popdetailTransfer.sellGainListToPopGainList(g.getCGains()));
		sg.setPopUses(popdetailTransfer.sellUseListToPopUseList(g.getCUses()));
		sg.setPopReverses(popdetailTransfer.sellReverseListToPopReverseList(g.getReverse()));
		return sg;
	}

	@Override
	public CouponGain transferCouponGain(OrdersGainDetailModel ordersGainDetail) {

		// Copies the gain's amount and coupon identifiers; a null amount throws.
		CouponGain couponGain = new CouponGain();
		couponGain.setAmount(ordersGainDetail.getAmount().doubleValue());
		couponGain.setCouponClass(ordersGainDetail.getCouponClass());
		couponGain.setCouponGroup(ordersGainDetail.getCouponGroup());
		couponGain.setCouponType(ordersGainDetail.getCouponType());
		couponGain.setPolicyId(ordersGainDetail.getPolicyId());
		couponGain.setEventId(ordersGainDetail.getEventId());
		return couponGain;
	}
	// 按行号排序并重新编号
	@Override
	public List<Goods> sortGoodsList(List<Goods> goodsList) {
		// Sorts in place by flowId; List.sort is stable, so equal flowIds keep their order.
		goodsList.sort(new Comparator<Goods>() {
			@Override
			public int compare(Goods o1, Goods o2) {
				if(o1.getFlowId() < o2.getFlowId()) {
					return -1;
				}
				if(o1.getFlowId() > o2.getFlowId()) {
					return 1;
				}
				return 0;
			}
		});

		int size = goodsList.size();
		// Renumbers rows in sorted order, e.g. flowIds 5, 2, 9 become 1, 2, 3 as 2, 5, 9.
		for(int i = 0; i < size; i++) {
			goodsList.get(i).setFlowId(i+1);
		}
		return goodsList;
	}

	@Override
	public List<GoodsForPos> transferGoodsToPosGoodsList(List<Goods> goodsList) {
		List<GoodsForPos> list = new ArrayList<GoodsForPos>();
		for(Goods sg : goodsList) {
			// 不上送退货赠送商品
			if(sg.getIsNoBackGift()) {
				continue;
			}
			list.add(transferGoodsToPosGoods(removeSinglePopDetails(sg)));
		}

		return list;
	}

	@Override
	public GoodsForPos transferGoodsToPosGoods(Goods sg) {
		// Copies the goods and every promotion detail except those whose event type contains
		// "_coupon_" after its first character.
		GoodsForPos ofp = new GoodsForPos();
		BeanCopierUtils.copyProperties(sg, ofp);    // 商品信息
		List<PopDetail> pops = new ArrayList<PopDetail>();
		List<PopDetail> popDetails = sg.getPopDetailsInfo();
		if(null != popDetails && popDetails.size()>0){
			for(PopDetail pop : popDetails){

				if(StringUtils.isNotBlank(pop.getPopEventType()) && pop.getPopEventType().indexOf("_coupon_")>0) {	// 排除赠券项
					continue;
				}
				PopDetail popTarget = new PopDetail();
				BeanCopierUtils.copyProperties(pop,popTarget);

				pops.add(popTarget);
			}
		}

		ofp.setPopDetails(pops);
		return ofp;

	}

	@Override
	public List<Goods> transferPosGoodsToGoodsList(List<GoodsForPos> goodsList) {
		List<Goods> list = new ArrayList<Goods>();
		for(GoodsForPos sg : goodsList) {
			Goods goods = transferPosGoodsToGoods(sg);
			list.add(goods);
		}
		return list;
	}

	@Override
	public Goods transferPosGoodsToGoods(GoodsForPos sg) {
		Goods goods = new Goods();
		BeanCopierUtils.copyProperties(sg, goods);
		List<PopDetail> pops = new ArrayList<PopDetail>();
		List<PopDetail> popDetails = sg.getPopDetails();
		if(null != popDetails && popDetails.size()>0){
			for(PopDetail pop : popDetails){

				if(StringUtils.isNotBlank(pop.getPopEventType()) && pop.getPopEventType().indexOf("_coupon_")>0) {	// 排除赠券项
					continue;
				}
				PopDetail popTarget = new PopDetail();
				BeanCopierUtils.copyProperties(pop,popTarget);
				pops.add(popTarget);
			}
		}
		goods.setPopDetailsInfo(pops);
		return goods;
	}

	@Override
	public List<GoodsForPos> transferGoodsToPosGoodsListSingle(List<Goods> goodsList) {
		List<GoodsForPos> list = new ArrayList<GoodsForPos>();
		for(Goods sg : goodsList) {
			// 不含退货赠送商品
			if(sg.getIsNoBackGift()) {
				continue;
			}
			list.add(transferGoodsToPosGoods(removeSinglePopDetails(sg)));
		}

		return list;
	}

	@Override
	public SaleOrderDetailModel transferSaleOrderDetailModel(Goods g) {
		SaleOrderDetailModel d = new SaleOrderDetailModel();
		d.setAssistantId(g.getAssistantId());
		d.setSaleSpec(g.getSaleSpec());
		d.setCabinetGroup(g.getOrgCode());
		d.setSkuName(g.getGoodsName());
		d.setEngName(g.getEngName());
		d.setRowNo(g.getFlowId());
		d.setItemCode(g.getGoodsCode());
		d.setBarCode(g.getBarNo());
		d.setSpuCode(g.getSkuId());
		d.setBrandCode(g.getBrandCode());

		d.setGoodsUid(g.getGoodsUid());
		d.setCatCode(g.getCategoryCode());
		d.setKlm(g.getKlm());
		d.setEnFname(g.getEnFname());
		d.setEnSname(g.getEnSname());
		d.setGoodType(g.getGoodsType());
		d.setGoodsFlag(g.getFlag());
		d.setPopTag(g.getPopFlag());
		d.setSalePrice(BigDecimal.valueOf(g.getSalePrice()));
		d.setListPrice(BigDecimal.valueOf(g.getListPrice()));
		if(d.getListPrice().compareTo(BigDecimal.ZERO)==0){
			d.setListPrice(d.getSalePrice());
		}
		d.setFactor(g.getPartsNum());
		d.setQty(g.getQty());
		d.setUnitCode(g.getSaleUnit());
		d.setSaleValue(BigDecimal.valueOf(g.getSaleValue()));
		d.setCouponValue(BigDecimal.valueOf(g.getCouponValue()));
		//促销折扣金额需要去掉未参加优惠金额
		d.setPopDiscountValue(BigDecimal.valueOf(ManipulatePrecision.doubleConvert(g.getPopDiscountValue()-g.getNoDisAmountValue(),2,1)));
		d.setAdjustDiscountValue(BigDecimal.valueOf(ManipulatePrecision.doubleConvert(g.getAdjustDiscountValue(),2,1)));
		d.setPayDiscountValue(BigDecimal.valueOf(g.getNoDisAmountValue()));
		d.setTotalDiscountValue(BigDecimal.valueOf(g.getTotalDiscountValue()));
		d.setCustomDiscountValue(BigDecimal.valueOf(g.getCustomDiscountValue())); // 工会折扣
		d.setStudentCardDiscountValue(BigDecimal.valueOf(g.getStudentCardDiscountValue()));// 学生卡优惠金额
		// 单品成交总金额
		d.setSaleAmount(BigDecimal.valueOf(g.getSaleAmount()));
		// The vendor code is set twice; the second assignment, from venderCode, is the value sent.
		d.setVenderCode(g.getVenderId());
		d.setWeight(g.getWeight());
		d.setWeighGood(transferWeighGood(g.getEscaleFlag()));
		d.setGoodsId(CastUtil.castLong(g.getGoodsId()));
		d.setSmGoodsSno(g.getSGoodsSno());
		d.setSmGoodsCode(g.getSGoodsCode());
		d.setSmGoodProperty(JSON.toJSONString(g.getCategoryPropertys()));
		d.setVenderCode(g.getVenderCode());
		// A weighed-code count or amount makes the line one copy; otherwise copies are the
		// truncated quantity, and 0 is raised to 1, e.g. quantity 0.5 gives 1.
		if(g.getEWCCodeNum() > 0 || (g.getEWCCodeAmount() > 0 )){
			d.setCopies(1);
		} else {
			d.setCopies((int)g.getQty());
		}
		if(d.getCopies() == 0) {
			d.setCopies(1);
		}
		// 档口
		d.setStallCode(g.getStallCode());
		// 可退份数
		d.setAllowReturnCopies(CastUtil.castDouble(g.getAllowReturnCopies()));
		// 套餐优惠金额
		d.setMealDiscountValue(BigDecimal.valueOf(g.getMealDiscountValue()));
		// 取餐方式
		d.setEatWay(g.getEatWay());
		d.setStallCode(g.getStallCode());
		d.setControlGood(g.getControlFlag());
		d.setLicense(g.getLicense());
		d.setPrtDuplFlag(g.getPrtDuplFlag());
		d.setPrcutMode(g.getPrcutMode());
		d.setGoodsDesc(g.getGoodsDesc());
		d.setColdGood(g.getColdGood()); //冷藏冷冻商品标识
		d.setContractCode(g.getContractCode());
		d.setProcessFlag(g.getProcessFlag());
		d.setOriginalProductCode(g.getGoodsNo());
		//积分
		d.setBonusPointAmount(BigDecimal.valueOf(g.getBonusPointAmount()));
		d.setScanCode(g.getGoodsNo());
		//商品备注
		d.setRemark(g.getRemark());
		//物料信息
		d.setWlBatch(g.getWlBatch());
		d.setWlCode(g.getWlCode());
		d.setWlScDate(g.getWlScDate());
		//物料瓶码
		if(StringUtils.isNotBlank(g.getWlBottleCode())){
			d.setContractCode(g.getWlBottleCode());
		}

		// 电子小票商品流水号
		d.setEBillFlowNo(g.getEBillFlowNo());
		d.setHandmadeNumber(g.getHandmadeNumber());
		d.setHandmadeFalg(g.isHandmadeFlag());
		// The handmade rate is sent only when the handmade flag is set.
		if(g.isHandmadeFlag()){
			d.setHandmadeRate(g.getFdzkfd());
		}

		d.setBarcodeDiscount(BigDecimal.valueOf(g.getBarcodeDiscount())); // 条码优惠

		//添加商品的打印信息
		if (StringUtils.isNotBlank(g.getOrgName()) && StringUtils.isNotBlank(g.getCategoryName())) {
			String extendFt9 = StringUtils.defaultIfBlank(g.getArtNo(), "无") + "|" + StringUtils.defaultIfBlank(g.getSizeName(), "无") + "|" + StringUtils.defaultIfBlank(g.getOrgName(), "无");
			d.setExtendFt9(extendFt9);
			String extendFt10 = StringUtils.defaultIfBlank(g.getCategoryName(), "无") + "|" + StringUtils.defaultIfBlank(g.getBrandName(), "无");
			d.setExtendFt10(extendFt10);
		}
		d.setRemark(g.getRemark());
		d.setExtendFt2(g.getExtendFt2());
		d.setExtendFt3(g.getExtendFt3());
		// The memo goes out in extendFt4 only when the goods have a machine code.
		if (StringUtils.isNotEmpty(g.getMachineCode())) {
			d.setExtendFt4(g.getMemo());
		}
		d.setExtendFt5(String.valueOf(g.getOutputTax()));  // outputTax
		return d;
	}

	/**
	 * @param orsg Goods
	 * 单品促销明细按分组排序，移除不上送的明细
	 * @return Goods
	 */
	@Override
	public Goods removeConditionPopDetails(Goods orsg) {
		// Returns a deep clone whose mode-"0" details are grouped by policy group and joined in a
		// fixed order; details of groups not handled here, and point-base or overage details, are
		// dropped.
		if(null == orsg.getPopDetailsInfo() || orsg.getPopDetailsInfo().size()==0) {
			return orsg;
		}
		Goods sg = orsg.deepClone();

		// 促销按分组分别收集，最后按固定顺序合并
		List<PopDetail> dzcPopList = new ArrayList<PopDetail>(); // 定重促销
		List<PopDetail> barCodePopList = new ArrayList<PopDetail>(); // 条码折扣
		List<PopDetail> vipPopList = new ArrayList<PopDetail>(); // 会员折扣
		List<PopDetail> prefeList = new ArrayList<PopDetail>();
		List<PopDetail> singleList = new ArrayList<PopDetail>(); // 单品手工折
		List<PopDetail> giftList = new ArrayList<PopDetail>();
		List<PopDetail> promotionList = new ArrayList<PopDetail>();
		List<PopDetail> discountList = new ArrayList<PopDetail>(); // 折扣活动
		List<PopDetail> vipeList = new ArrayList<PopDetail>(); // 会员价
		List<PopDetail> aeonCouponList = new ArrayList<PopDetail>(); // AEON_COUPON优惠券活动
		List<PopDetail> orderList = new ArrayList<PopDetail>(); // 整单手工折
		List<PopDetail> pointExList = new ArrayList<PopDetail>(); // 积分兑换
		List<PopDetail> payDiscList = new ArrayList<PopDetail>(); // 支付折扣

		for(int i = 0; i < sg.getPopDetailsInfo().size(); i++){
			PopDetail pop = sg.getPopDetailsInfo().get(i);

			if(!"0".equals(pop.getPopMode()) || null == pop.getPopPolicyGroup()){
				continue;
			}
			if(pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_dzcpop)) {// 定重促销
				// The trailing space is added to the clone's detail before it is copied, so both
				// carry it.
				pop.setPopDescribe(pop.getPopDescribe() + " "); //避免被合并
				dzcPopList.add((PopDetail)pop.clone());
			} else if(pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_barcode_disc)) {// 条形码折扣
				pop.setPopDescribe(pop.getPopDescribe() + " "); //避免被合并
				barCodePopList.add((PopDetail)pop.clone());
			} else if(pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_vip)) {// vip折扣
				pop.setPopDescribe(pop.getPopDescribe() + " "); //避免被合并
				vipPopList.add((PopDetail)pop.clone());
			} else if(pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_prefe)) {
				pop.setPopDescribe(pop.getPopDescribe() + " "); //避免被合并
				prefeList.add((PopDetail)pop.clone());
			} else if(YPopStatusType.pop_policy_group_pointbase.equals(pop.getPopPolicyGroup()) || YPopStatusType.pop_policy_group_overage.equals(pop.getPopPolicyGroup())) {
				// 不上送
			}
			else if (YPopStatusType.pop_policy_group_grant_goods.equals(pop.getPopPolicyGroup())) {
				singleList.add((PopDetail)pop.clone());
			}
			else if(YPopStatusType.pop_policy_group_grant_order.equals(pop.getPopPolicyGroup())){
				orderList.add((PopDetail)pop.clone());
			}
			else if(pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_gift)) {
				pop.setPopDescribe(pop.getPopDescribe() + " "); //避免被合并
				giftList.add((PopDetail)pop.clone());
			} else if(pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_promotion)) {
				pop.setPopDescribe(pop.getPopDescribe() + " "); //避免被合并
				promotionList.add((PopDetail)pop.clone());
			} else if(pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_discount)) {
				pop.setPopDescribe(pop.getPopDescribe() + " "); //避免被合并
				discountList.add((PopDetail)pop.clone());
			} else if(pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_vipe)) { // 会员价
				pop.setPopDescribe(pop.getPopDescribe() + " "); //避免被合并
				vipeList.add((PopDetail)pop.clone());
			} else if(YPopStatusType.pop_policy_group_aeoncoupon.equals(pop.getPopPolicyGroup())) {
				pop.setPopDescribe(pop.getPopDescribe() + " "); //避免被合并
				aeonCouponList.add((PopDetail)pop.clone());
			}else if(YPopStatusType.pop_policy_group_pointEx.equals(pop.getPopPolicyGroup())) { //积分兑换
				// Point-exchange details keep only the text before the first "|" and send amount
				// 0, e.g. "Points|100" becomes "Points ".
				String []descrbe=pop.getPopDescribe().split("[|]");
				pop.setPopDescribe(descrbe[0] + " "); //避免被合并
				pop.setDiscountAmount(0);
				pointExList.add((PopDetail)pop.clone());
			}
			else if(YPopStatusType.pop_policy_group_paydisc.equals(pop.getPopPolicyGroup())) { //支付折扣
				String []descrbe=pop.getPopDescribe().split("[|]");
				pop.setPopDescribe(descrbe[0] + " "); //避免被合并
				pop.setDiscountAmount(0);
				payDiscList.add((PopDetail)pop.clone());
			}

		}

		// Final order: fixed-weight, barcode, prefe, vip, goods-level manual, promotion, gift,
		// discount, member price, point exchange, coupon group, order-level manual, then payment
		// discount.
		dzcPopList.addAll(barCodePopList);
		dzcPopList.addAll(prefeList);
		dzcPopList.addAll(vipPopList);
		dzcPopList.addAll(singleList);

		dzcPopList.addAll(promotionList);
		dzcPopList.addAll(giftList);
		dzcPopList.addAll(discountList);
		dzcPopList.addAll(vipeList);
		dzcPopList.addAll(pointExList);
		dzcPopList.addAll(aeonCouponList);
		dzcPopList.addAll(orderList);
		dzcPopList.addAll(payDiscList);

		// 替换为排序后的列表
		sg.setPopDetailsInfo(dzcPopList);

		return sg;
	}
    /**
     * Reverses transferSaleOrderDetailModel; unlike the order-centre overload, popDiscountValue is
     * taken as stored, without adding back a pay discount.
     */
    @Override
    public Goods SaleOrderDetailToGoods(Goods goods, SaleOrderDetailModel sod) {
        goods.setOrgCode(sod.getCabinetGroup());
        goods.setGoodsName(sod.getSkuName());
		goods.setEngName(sod.getEngName());
        goods.setFlowId(sod.getRowNo());
        goods.setGoodsCode(sod.getItemCode());
        goods.setGoodsNo(sod.getScanCode());
        goods.setBarNo(sod.getBarCode());
        goods.setBrandCode(sod.getBrandCode());
        goods.setCategoryCode(sod.getCatCode());
        goods.setGoodsUid(sod.getGoodsUid());
        goods.setKlm(sod.getKlm());
        goods.setSaleSpec(sod.getSaleSpec());
        goods.setGoodsType(sod.getGoodType());
        goods.setFlag(sod.getGoodsFlag());
        goods.setPopFlag(sod.getPopTag());
        goods.setSalePrice(CastUtil.castDouble(sod.getSalePrice()));
        goods.setListPrice(CastUtil.castDouble(sod.getListPrice()));
        goods.setPartsNum(sod.getFactor());
        goods.setQty(sod.getQty());

        goods.setSaleUnit(sod.getUnitCode());
        goods.setCouponValue(CastUtil.castDouble(sod.getCouponValue()));
        goods.setPopDiscountValue(CastUtil.castDouble(sod.getPopDiscountValue()));
        goods.setAdjustDiscountValue(CastUtil.castDouble(sod.getAdjustDiscountValue()));
        goods.setTotalDiscountValue(CastUtil.castDouble(sod.getTotalDiscountValue()));
        goods.setCustomDiscountValue(CastUtil.castDouble(sod.getCustomDiscountValue()));
        goods.setStudentCardDiscountValue(CastUtil.castDouble(sod.getStudentCardDiscountValue()));
		goods.setSaleAmount(CastUtil.castDouble(sod.getSaleAmount()));
        goods.setVenderId(sod.getVenderCode());
        goods.setWeight(sod.getWeight());
        goods.setEscaleFlag(transEscaleFlag(sod.getWeighGood()));
        goods.setGoodsId(String.valueOf(sod.getGoodsId()));
        goods.setSGoodsSno(sod.getSmGoodsSno());
        goods.setSGoodsCode(sod.getSmGoodsCode());
        // Category properties are parsed from the JSON text that transferSaleOrderDetailModel
        // wrote.
        goods.setCategoryPropertys(JSON.parseArray(sod.getSmGoodProperty(), CategoryProperty.class));
        goods.setStallCode(sod.getStallCode());
        goods.setAllowReturnCopies(CastUtil.castDouble(sod.getAllowReturnCopies()));
        goods.setMealDiscountValue(CastUtil.castDouble(sod.getMealDiscountValue()));
        goods.setPopDetailsInfo(new ArrayList<>());
        goods.setCouponUses(new ArrayList<>());
        goods.setCouponGains(new ArrayList<>());
        goods.setPrcutMode(sod.getPrcutMode());
        goods.setLicense(sod.getLicense());
        goods.setControlFlag(sod.getControlGood());
        goods.setGoodsDesc(sod.getGoodsDesc());
        // Pre-discount value is rebuilt as discount plus sale amount, e.g. 2.00 and 18.00 give
        // 20.00.
        double saleValue = ManipulatePrecision.doubleConvert(CastUtil.castDouble(sod.getTotalDiscountValue())+CastUtil.castDouble(sod.getSaleAmount()),2,1);
        goods.setSaleValue(saleValue); // 折前金额 = 折后金额 + 折扣金额
        goods.setBackPrintNo(sod.getContractCode());
        goods.setEatWay(sod.getEatWay());
        goods.setProcessFlag(sod.getProcessFlag());
        goods.setVenderCode(sod.getVenderCode());
        goods.setAssistantId(sod.getAssistantId());
        goods.setWlScDate(sod.getWlScDate()); // 物料生产日期
        goods.setWlBatch(sod.getWlBatch());//物料批次号
        goods.setWlCode(sod.getWlCode());
        goods.setWlBottleCode(sod.getContractCode());
        goods.setRemark(sod.getRemark());
        // 电子小票商品流水号
        goods.setEBillFlowNo(sod.getEBillFlowNo());
        return goods;
    }

	/**
	 * 商品信息 转换 商品精简信息
	 * @param goodsInfo 商品信息
	 * @param qty 销售数量
	 * @return 商品精简信息
	 */
    @Override
    public GoodsInfoForApp transferGoodsInfoToGoods(GoodsInfo goodsInfo,double qty) {
        // Builds a light app record from master data; its up/down status is always set to "1".
        GoodsInfoForApp goods = new GoodsInfoForApp();
        goods.setControlFlag(goodsInfo.getControlFlag()); //管制类型
        goods.setCategoryCode(goodsInfo.getCategoryCode());		// 类别编码
        goods.setArtCode(goodsInfo.getArtCode()); 		// 商品货号
        goods.setBrandId(goodsInfo.getBrandId());//品牌
        goods.setBrandName(goodsInfo.getBrandName()); 	// 品牌
        goods.setPartsUnit(goodsInfo.getPartsUnit()); 	// 包装单位
        goods.setPartsNum(goodsInfo.getPartsNum()); 	// 包装份数
        goods.setRemark(goodsInfo.getRemark());
        goods.setImageUrl(goodsInfo.getImageUrl());
        goods.setEnFName(goodsInfo.getEnFname());
        goods.setGoodsName(goodsInfo.getGoodsName());
        goods.setGoodsType(goodsInfo.getGoodsType());
        goods.setBarNo(goodsInfo.getBarNo());
        goods.setGoodsCode(goodsInfo.getGoodsCode());
        goods.setSalePrice(goodsInfo.getSalePrice());
        goods.setVenderCode(goodsInfo.getVenderCode());
        // 商品为上架状态
        goods.setUpdownStatus("1");
        goods.setPriceMode(goodsInfo.getPriceMode());
        return goods;
    }

	/**
	 * Group given to the order-level manual discount lines that transferSellDetail builds; a
	 * subclass can override it to return another group.
	 */
	public String getGrantOrderYPopStatusType() {
		return YPopStatusType.pop_policy_group_grant_order;
	}

}
