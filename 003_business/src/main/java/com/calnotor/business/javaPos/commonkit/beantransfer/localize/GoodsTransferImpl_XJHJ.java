/*
 * Turns one POS goods line and its order into a SellDetail row for the promotion-centre SellDetail
 * and SellPopDetail structures, using the popdetailTransfer and couponTransfer helpers inherited
 * from GoodsTransferImpl. transferSellDetail first copies the plain fields, then settles popTag
 * and flag through a chain of checks in which a later match overwrites an earlier one. It then
 * copies the goods' existing promotion details and coupon uses, and builds extra SellPopDetail
 * entries for manual, order-level and card discounts. Those extra entries take the policy group
 * and sequence base from the two hooks overridden here. The method also changes the goods object:
 * it resets tempPopDetails and klm, and in remove-adjust mode it may zero the order-level temp
 * discounts and recompute adjustDiscountValue.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransferImpl;
import com.calnotor.business.javaPos.struct.CouponUse;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail;
import com.calnotor.business.util.DataExchageUtils;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * Overrides two hooks of the base transfer: the policy group stamped on synthetic order-level
 * discount entries, and the base that their popSeqNo values are offset from.
 */
public class GoodsTransferImpl_XJHJ extends GoodsTransferImpl {
	@Override
	public String getGrantOrderYPopStatusType() {
		// The same group is checked in the pop-detail loop, where entries of this group are
		// skipped when isRemoveAdjustDisc is true.
		return YPopStatusType.pop_policy_group_grant_goods;
	}

	/**
	 * Each row gets its own block of 10000 sequence numbers; flowId 3 gives 30000, so its
	 * synthetic entries are numbered 30001 to 30007 (fixed +1, zk +2, zr +3, custom +4, meal +5,
	 * zzk +6, zzr +7). The int product overflows once flowId exceeds 214748.
	 */
	public int getGrantSeqnoStart(int goodsFlowId) {
		return 10000 * goodsFlowId;
	}

	@Override
	public SellDetail transferSellDetail(Goods goods, Order order, boolean isRemoveAdjustDisc, boolean isNewCalcId, boolean isNeedPopDetail, boolean isPrecision) {

		// 初始化赠品明细
		goods.setTempPopDetails(new ArrayList<PopDetail>());

		SellDetail sellDetail = new SellDetail();

		sellDetail.setRowNo(goods.getFlowId()); // 行号
		sellDetail.setFlag(goods.getFlag()); // 商品标志
		// A non-blank SGoodsSno replaces the goods flag with "3", though any of the flag checks
		// further down can still overwrite it.
		if (StringUtils.isNotBlank(goods.getSGoodsSno())) {
			sellDetail.setFlag("3"); // 原交易取出的特价改成3(原交易特价标志)
		}
		sellDetail.setKlm(goods.getSeason());

		sellDetail.setOriginalBillNo(order.getOriginSeqNo()); // 退货原小票号

		if (goods.getOriginalFlowId() != null) {
			sellDetail.setOriginalRowNo(goods.getOriginalFlowId()); // 退货原行号
		}

		sellDetail.setGz(goods.getOrgCode()); // 工作组
		sellDetail.setMarket(order.getShopCode()); // 门店

		sellDetail.setContract(goods.getContractCode()); // 合同号码
		sellDetail.setItemCode(goods.getGoodsCode()); // 商品编码
		sellDetail.setItemName(goods.getGoodsName()); // 商品名称
		sellDetail.setBarcode(goods.getBarNo()); // 商品条码
		sellDetail.setUnitcode(goods.getGoodsUid()); // 货号
		sellDetail.setFactor(goods.getPartsNum()); // 商品件数(组合商品为组合1份所需该单品的数量)
		sellDetail.setBrand(goods.getBrandCode()); // 商品品牌
		sellDetail.setCategory(goods.getCategoryCode()); // 商品类别
		sellDetail.setQty(goods.getQty()); // 商品数量
		sellDetail.setPrice(goods.getSalePrice()); // 商品售价
		sellDetail.setListAmount(goods.getSaleValue()); // 商品原价应收(原价)
		sellDetail.setTotalDiscount(goods.getTotalDiscountValue()); // 总折扣优惠
		sellDetail.setSaleAmount(goods.getSaleAmount()); // 实收金额
		sellDetail.setNojf(goods.getNojf()); // 是否积分
		sellDetail.setManaUnit(order.getErpCode()); // 商品管理单位
		sellDetail.setCounter(goods.getSeason()); // 品类尺寸
		sellDetail.setSupplier(goods.getVenderCode()); // 供应商
		sellDetail.setQtyrecalc(goods.getQtyrecalc()); // 锁价取价的商品数
		// Under the new calculation id the recalculated amount and event id are left unset on the
		// detail.
		if (!isNewCalcId) {
			sellDetail.setQtyrecalcAmount(goods.getQtyrecalcAmount()); // 调用取价计算的商品总价
			sellDetail.setQtyrecalcEvtid(goods.getQtyrecalcEvtid());// 锁价活动号
		}

		// popTag is assigned by a series of checks in which the last match wins: Y, S, M, G,
		// PRESALE, then a discount flag of "0" or "1". For example, a staff-card order that also
		// has a group buy ends with "G".
		if (goods.getIsNoBackGift()) {
			sellDetail.setPopTag("Y");
			sellDetail.setFlag("0");
		}

		if (StringUtils.isNotBlank(order.getStaffCardNo())) {
			sellDetail.setPopTag("S"); // 员工交易标志

		}
		if ("32".equals(goods.getGoodsType())) {
			sellDetail.setPopTag("M"); // 指定会员交易标志

		}
		if (order.getHasGroupBuy()) {
			sellDetail.setPopTag("G"); // 团购标记
		}
		
		if( "YS1".equals(order.getOrderType())) {
			sellDetail.setPopTag("PRESALE"); // 预售交易标志
		}

		if (StringUtils.isNotBlank(goods.getDiscountFlag()) && ("0".equals(goods.getDiscountFlag()) || "1".equals(goods.getDiscountFlag()))) {
			sellDetail.setPopTag(goods.getDiscountFlag());
		}

		// Flag precedence continues here: Z or J from the order type and popMode, then the scale
		// block, then J again for popMode 3, the goods popFlag, Z for non-exercise NOPOP types,
		// and finally T for login mode "2".
		if (SellType.NOPOP(order.getOrderType())) {
			sellDetail.setFlag("Z"); // 不参与活动
		}

		if ("Z1".equals(order.getOrderType()) || "Z2".equals(order.getOrderType())) {
			sellDetail.setFlag("J"); // 积分全额抵现
		}
		if (3 == order.getPopMode()) {
			sellDetail.setFlag("J"); // 积分兑换
		}
		if (4 == order.getPopMode()) {
			sellDetail.setFlag("Z"); // 参与活动时不享受其他活动
		}
		if (null != order.getConsumersData() && "MOHO".equals(order.getConsumersData().getConsumersType())) {
			sellDetail.setFlag("Z"); // 不参与活动
		}

		// Scale goods: mode 0 gives "1", and mode 1 gives "4". Modes 2 and 3 start from "1" and
		// are then refined by the EWC amount and count; mode 0 matches neither of the later
		// branches, so it keeps "1".
		if ("Y".equals(goods.getEscaleFlag())) {
			if (0 == order.getSysPara().getYpopDzcMode()) {
				  sellDetail.setFlag("1");
			}
			if (1 == order.getSysPara().getYpopDzcMode()) {
				sellDetail.setFlag("4");
			} else if (2 == order.getSysPara().getYpopDzcMode() || 3 == order.getSysPara().getYpopDzcMode()) {
				sellDetail.setFlag("1");
				// A positive amount with no count gives "E". Under the new calculation id the row
				// carries the recalculated quantity and the EWC amount, with qtyrecalc set to 0.
				if(goods.getEWCCodeAmount()>0&&goods.getEWCCodeNum()<=0) {
					sellDetail.setFlag("E");
					if(isNewCalcId) {   //不取价明细：如果计算后智能码金额和数量不存在,则按计算后普通智能码的金额和数量传入（相当于只存在普通智能码）
						 sellDetail.setQty(goods.getQuantityRecalc());
						 sellDetail.setSaleAmount(goods.getEWCCodeAmount());
						 sellDetail.setQtyrecalc(0); //避免明细金额小于行折扣导致取价没取折扣,flag标志为E不需要取价
					}
					// A list price that rounds to 0.00 at two decimals turns the "E" row into "Y".
					if(ManipulatePrecision.doubleCompare(goods.getListPrice(),0d,2) == 0) {
						sellDetail.setFlag("Y");
					}
				}else if(goods.getEWCCodeAmount()>0&&goods.getEWCCodeNum()>0) {
					sellDetail.setFlag("5");
					sellDetail.setQty(goods.getEWCCodeNum());
					sellDetail.setListAmount(goods.getEWCCodeAmount());
					sellDetail.setPrice(goods.getListPrice());
					sellDetail.setQtyrecalcAmount(goods.getEWCCodeAmount());
					// In mode 3, isdzc is "P", or "Z" when popMode is 3. A positive list price
					// below the sale price rebuilds the list amount as list price times count, for
					// example 2.50 × 4 = 10.00. A zero list price sends the sale price instead.
					if(3 ==order.getSysPara().getYpopDzcMode()){ //定制 不取价逻辑 扫到普通码的时候,单价传普通码单价,取价单价用普通码单价
						sellDetail.setIsdzc("P");
						if(3 ==order.getPopMode()){  
							sellDetail.setIsdzc("Z");
						}
						if(ManipulatePrecision.doubleCompare(goods.getListPrice(),0.0, 2) > 0) {//普通码的单价不为0,传普通码结果
							if (goods.getSalePrice() > goods.getListPrice()) {
								sellDetail.setListAmount(ManipulatePrecision.doubleConvert(goods.getListPrice() * goods.getEWCCodeNum()));
								sellDetail.setQtyrecalcAmount(sellDetail.getListAmount());
							}
						}else {
							sellDetail.setPrice(goods.getSalePrice());//普通码的单价为0,单价还传销售单价
						}
					}
				}
			}
		}

		// This check runs after the scale block, so popMode 3 replaces any scale flag with "J".
		if (order.getPopMode() == 3) {// 积分兑换组合处理
			sellDetail.setFlag("J");
		}
		
		// The exception tests the goods flag, not the flag built so far on the detail.
		if (StringUtils.isNotBlank(goods.getPopFlag()) && !"7".equals(goods.getFlag())) {
			sellDetail.setFlag(goods.getPopFlag());
		}
		
		if (SellType.NOPOP(order.getOrderType()) && !SellType.ISEXERCISE(order.getOrderType())) {
			sellDetail.setFlag("Z");  //折扣交易商品均不参与活动,除了单品演练分类
		}
		
		if (null != order.getConsumersData() && StringUtils.isNotBlank(order.getConsumersData().getLoginMode()) && "2".equals(order.getConsumersData().getLoginMode())) {
			sellDetail.setFlag("T"); //蓝牙会员登录
		}
		
		// A return counts as a specified return only when the order carries a non-blank origin
		// terminal number; this decides which branch copies the existing promotion details.
		boolean isSpecifyBack=false;  //是指定退货
		boolean isHaveBarcodeDisc = false;
		if (SellType.ISBACK(order.getOrderType()) && StringUtils.isNotBlank(order.getOriginTerminalSno())) {
			isSpecifyBack = true;
		}
		// On an "E" row outside a specified return, with a remaining order value above 0.00, the
		// list amount becomes the EWC amount.
		if (("E".equals(sellDetail.getFlag())) && ((!isSpecifyBack) && ManipulatePrecision.doubleCompare(order.getRemainValue(), 0.0, 2) > 0)) {
			 sellDetail.setListAmount(goods.getEWCCodeAmount());
		}
		// Goods type "2" replaces the season-based counter set earlier with the parent goods code.
		if ("2".equals(goods.getGoodsType())) {
			sellDetail.setCounter(goods.getParentGoodsCode());
		}
		// The goods klm becomes "STAFF" only on a staff sale where all four temp discounts are
		// exactly zero; in every other case the goods klm is cleared. The detail's klm keeps the
		// season unless it is set to STAFF.
		if (order.getStaffSale()) { // 员工销售标志
			if (goods.getTempZzkDiscount() == 0 && goods.getTempZzrDiscount() == 0 && goods.getTempZrDiscount() == 0 && goods.getTempZkDiscount() == 0) {
				sellDetail.setKlm("STAFF");
				goods.setKlm("STAFF");
			} else {
				goods.setKlm("");
			}
		} else {
			goods.setKlm("");
		}

		// Grant-goods entries are skipped when isRemoveAdjustDisc is true. Barcode A/B entries are
		// always copied and set isHaveBarcodeDisc, which stops a second barcode entry being built
		// further down. Other entries are skipped under the new calculation id unless
		// isNeedPopDetail is true.
		if (!isSpecifyBack) {

			if (null != goods.getPopDetailsInfo() && goods.getPopDetailsInfo().size() > 0) {
				if (null == sellDetail.getSellPopDetails())
					sellDetail.setSellPopDetails(new ArrayList<SellPopDetail>());
				for (PopDetail p : goods.getPopDetailsInfo()) {
					if (isRemoveAdjustDisc && YPopStatusType.pop_policy_group_grant_goods.equals(p.getPopPolicyGroup()))
						continue;

					// 新取价机制下,活动计算(isNewCalcId)无明细，后续才会生成金额类的明细(活动、整单优惠等，该类型明细的优惠金额goods已经累计处理，sellPopDetail明细优惠金额可以直接传入),但条码会在前期生成，避免二次累加,应该跳过生成
					if (YPopStatusType.pop_policy_group_barcode_discA.equals(p.getPopPolicyGroup()) || YPopStatusType.pop_policy_group_barcode_discB.equals(p.getPopPolicyGroup())) {
						isHaveBarcodeDisc = true;
					} else if (isNewCalcId && !isNeedPopDetail)
						continue;

					sellDetail.getSellPopDetails().add(popdetailTransfer.transferSellPopDetail(p, order, goods));
				}
			}
		} else {
			// 指定退货时,正常商品传入原有优惠明细
			if (SellType.ISBACK(order.getOrderType()) && goods.getFlag().equals("0")) {
				if (null != goods.getPopDetailsInfo() && goods.getPopDetailsInfo().size() > 0) {
					if (null == sellDetail.getSellPopDetails())
						sellDetail.setSellPopDetails(new ArrayList<SellPopDetail>());
					for (PopDetail p : goods.getPopDetailsInfo()) {
						sellDetail.getSellPopDetails().add(popdetailTransfer.transferSellPopDetail(p, order, goods));
					}
				}
			}
		}

		// Coupon uses are copied on every path, including returns.
		if (null != goods.getOutCouponUses() && goods.getOutCouponUses().size() > 0) {
			if (null == sellDetail.getCouponUses())
				sellDetail.setCouponUses(new ArrayList<>());
			for (CouponUse p : goods.getOutCouponUses()) {
				sellDetail.getCouponUses().add(couponTransfer.transferSellCouponUse(p));
			}
		}

		// 整单折扣转到到明细中
		if (ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getPopDiscountValue(), 2, 1) > 0) {
			if (null == sellDetail.getSellPopDetails())
				sellDetail.setSellPopDetails(new ArrayList<SellPopDetail>());
			// Applies only to sale orders, or to orders with a null or empty origin id sheet
			// number.
			if (SellType.ISSALE(order.getOrderType()) || null == order.getOriginIdSheetNo() || order.getOriginIdSheetNo().equals("")) {
				if (!isRemoveAdjustDisc) {
					// The order-rate discount entry takes offset 6. Its description joins the
					// configured rate text with the order's tempZzk percentage, and a non-blank
					// fdmode replaces the "PRE:0" memo.
					if ((ManipulatePrecision.doubleCompare(goods.getTempZzkDiscount(), 0.0, 2) > 0)) {
						SellPopDetail sellPopDetail = new SellPopDetail();
						sellPopDetail.setPopEventBillId("0");
						sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZzkDiscount(), 6, 1));
						sellPopDetail.setPopMode("0");
						sellPopDetail.setPopPolicyGroup(getGrantOrderYPopStatusType());
						sellPopDetail.setPopDescribe("[" + order.getSysPara().getZpRateDes() + order.getTempZzk() + "%]");
						sellPopDetail.setPopMemo("PRE:0"); // 大票优惠
						if (StringUtils.isNotBlank(goods.getFdmode())) {
							sellPopDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getFdzkfd());
						}
						sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_order);
						sellPopDetail.setRowNo(goods.getFlowId());
						sellPopDetail.setPopSeqNo(getGrantSeqnoStart(goods.getFlowId()) + 6);
						sellDetail.getSellPopDetails().add(sellPopDetail);
					}
					// The order-amount discount entry takes offset 7 and uses the same memo rule.
					if ((ManipulatePrecision.doubleCompare(goods.getTempZzrDiscount(), 0.0, 2) > 0)) {
						SellPopDetail sellPopDetail = new SellPopDetail();
						sellPopDetail.setPopEventBillId("0");
						sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZzrDiscount(), 6, 1));
						sellPopDetail.setPopMode("0");
						sellPopDetail.setPopPolicyGroup(getGrantOrderYPopStatusType());
						sellPopDetail.setPopDescribe("[" + order.getSysPara().getZpAmountDes() + "]");
						sellPopDetail.setPopMemo("PRE:0");
						if (StringUtils.isNotBlank(goods.getFdmode())) {
							sellPopDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getFdzkfd());
						}
						sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_order);
						sellPopDetail.setRowNo(goods.getFlowId());
						sellPopDetail.setPopSeqNo(getGrantSeqnoStart(goods.getFlowId()) + 7);
						sellDetail.getSellPopDetails().add(sellPopDetail);
					}
				}else {
					// 剔除整单优惠后重算明细金额
					String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
					// The order-level discounts are taken out of the row, for example a total
					// discount of 15 minus zzk 3 and zzr 2 gives 10, and a sale amount of 85
					// becomes 90. This must run before the temps are zeroed below.
					sellDetail.setTotalDiscount(ManipulatePrecision.getDetailOverFlow(sellDetail.getTotalDiscount() - goods.getTempZzkDiscount() - goods.getTempZzrDiscount(), precisionMode)); // 整单折扣优惠
					sellDetail.setSaleAmount(ManipulatePrecision.getDetailOverFlow(sellDetail.getSaleAmount() + goods.getTempZzkDiscount() + goods.getTempZzrDiscount(), goods.getPrcutMode())); // 实收价格
					
					// Unless orderDiscSeq is "2", the goods temps are zeroed first, so they add
					// nothing to the sum. For example, zk 1 + zr 0.5 + barcode 2 + fixed 1 gives
					// an adjustDiscountValue of 4.5. With "2", the goods values are left
					// unchanged.
					if(!"2".equals(order.getSysPara().getOrderDiscSeq())) {  //2：个性化整单折扣立即计算并存入商品明细（既不剔除，但是算一个总的）
						goods.setTempZzkDiscount(0.0);
						goods.setTempZzrDiscount(0.0);
						double adjustDiscount= ManipulatePrecision.getDetailOverFlow(goods.getTempZkDiscount() + goods.getTempZrDiscount() + goods.getTempZzkDiscount()+goods.getTempZzrDiscount() + goods.getBarcodeDiscount() + goods.getFixedDiscountValue(), precisionMode);
						goods.setAdjustDiscountValue(adjustDiscount); //调整优惠额
					}
				}
				// 单品定额优惠
				if (ManipulatePrecision.doubleCompare(goods.getFixedDiscountValue(), 0.0, 2) > 0) {
					SellPopDetail sellPopDetail = new SellPopDetail();
					sellPopDetail.setPopEventBillId("0");
					sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getFixedDiscountValue(), 6, 1));
					sellPopDetail.setPopMode("0");
					sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
					sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_goods);
					sellPopDetail.setPopDescribe("[" + order.getSysPara().getDpAmountDes() + "]");
					sellPopDetail.setPopMemo("PRE:0"); // 大票优惠
					if (StringUtils.isNotBlank(goods.getFdmode())) {
						sellPopDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdresult:" + goods.getFdresult() + ",popzkfd:" + goods.getPopzkfd());
					}
					sellPopDetail.setRowNo(goods.getFlowId());
					sellPopDetail.setPopSeqNo(getGrantSeqnoStart(goods.getFlowId()) + 1);
					sellDetail.getSellPopDetails().add(sellPopDetail);
				}
				// Built only when no barcode entry was copied earlier, and it gets no popSeqNo.
				// disMode 3 gives group A with a bracketed description. disMode 1 gives group B
				// and keeps the plain description. disMode 2 records a rate instead of an amount,
				// for example disValue 0.85 gives 0.15. Any other disMode sets no group, type or
				// prcMode unless fdmode is present, in which case the group is forced to B.
				if (!isHaveBarcodeDisc && ManipulatePrecision.doubleCompare(goods.getBarcodeDiscount(), 0.0, 2) > 0) {
					// 需要在明细中保留记录条码优惠
					SellPopDetail sellPopDetail = new SellPopDetail();
					sellPopDetail.setPopEventBillId("0");
					sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getBarcodeDiscount(), 6, 1));
					sellPopDetail.setPopMode("0");
					sellPopDetail.setPopDescribe(order.getSysPara().getBarCodeDes());
					sellPopDetail.setRowNo(goods.getFlowId());
					
					if (goods.getDisMode() == 3) {
						sellPopDetail.setPrcMode("6"); // 价格标志 6条码
						sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discA);
						sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_barcodeA);
						sellPopDetail.setPopDescribe("[" + order.getSysPara().getBarCodeDes() + "]"); // 促销描述
					} else if (goods.getDisMode() == 1) {
						sellPopDetail.setPrcMode("6"); // 价格标志 6条码
						sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discB);
						sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_barcodeB);
					} else if (goods.getDisMode() == 2) {
						sellPopDetail.setDiscountAmount(0.00);
						sellPopDetail.setPrcMode("5"); // 价格标志 5附加折扣
						sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discB);
						sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_barcodeB);
						sellPopDetail.setDiscountRate(ManipulatePrecision.doubleConvert((1 - goods.getDisValue())));
					}
					if (StringUtils.isNotBlank(goods.getFdmode())) {
						sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discB);
						sellPopDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getVipfdzkfd());
					}

					sellDetail.getSellPopDetails().add(sellPopDetail);
				}
				// 自动优惠
				if (ManipulatePrecision.doubleCompare(goods.getTempZkDiscount(), 0.0, 2) > 0) {
					SellPopDetail sellPopDetail = new SellPopDetail();
					sellPopDetail.setPopEventBillId("0");
					sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZkDiscount(), 6, 1));
					sellPopDetail.setPopMode("0");
					sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
					sellPopDetail.setPopDescribe("[" + order.getSysPara().getDpRateDes() + goods.getTempZkl() + "%]");
					sellPopDetail.setPopMemo("PRE:0"); // 大票优惠
					if (StringUtils.isNotBlank(goods.getFdmode())) {
						sellPopDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getFdzkfd());
					}

					sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_goods);
					sellPopDetail.setRowNo(goods.getFlowId());
					sellPopDetail.setPopSeqNo(getGrantSeqnoStart(goods.getFlowId()) + 2);
					sellDetail.getSellPopDetails().add(sellPopDetail);
				}
				// The automatic amount entry takes offset 3.
				if (ManipulatePrecision.doubleCompare(goods.getTempZrDiscount(), 0.0, 2) > 0) {
					SellPopDetail sellPopDetail = new SellPopDetail();
					sellPopDetail.setPopEventBillId("0");
					sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZrDiscount(), 6, 1));
					sellPopDetail.setPopMode("0");
					sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
					sellPopDetail.setPopDescribe("[" + order.getSysPara().getDpAmountDes() + "]");
					sellPopDetail.setPopMemo("PRE:0"); // 大票优惠
					if (StringUtils.isNotBlank(goods.getFdmode())) {
						sellPopDetail.setPopMemo("fdmode:" + goods.getFdmode() + ",fdzkfd:" + goods.getFdzkfd());
					}
					sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_goods);
					sellPopDetail.setRowNo(goods.getFlowId());
					sellPopDetail.setPopSeqNo(getGrantSeqnoStart(goods.getFlowId()) + 3);
					sellDetail.getSellPopDetails().add(sellPopDetail);
				}
				// The union-card share takes offset 4 and uses its own policy type.
				if (goods.getCustomDiscountValue() > 0) {
					SellPopDetail sellPopDetail = new SellPopDetail();
					sellPopDetail.setPopEventBillId("0");
					sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getCustomDiscountValue(), 6, 1));
					sellPopDetail.setPopMode("0");
					sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
					sellPopDetail.setPopPolicyType(YPopStatusType.pop_ghcard_goods);
					sellPopDetail.setPopMemo("PRE:0"); // 工会折扣分摊
					sellPopDetail.setRowNo(goods.getFlowId());
					sellPopDetail.setPopSeqNo(getGrantSeqnoStart(goods.getFlowId()) + 4);
					sellPopDetail.setPopDescribe("工会折扣");
					sellDetail.getSellPopDetails().add(sellPopDetail);
				}
				// The meal share takes offset 5, with memo "PRE:1" and no description or policy
				// type.
				if (goods.getMealDiscountValue() > 0) {
					SellPopDetail sellPopDetail = new SellPopDetail();
					sellPopDetail.setPopEventBillId("0");
					sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getMealDiscountValue(), 6, 1));
					sellPopDetail.setPopMode("0");
					sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
					sellPopDetail.setPopMemo("PRE:1"); // 餐费折扣分摊
					sellPopDetail.setRowNo(goods.getFlowId());
					sellPopDetail.setPopSeqNo(getGrantSeqnoStart(goods.getFlowId()) + 5);
					sellDetail.getSellPopDetails().add(sellPopDetail);
				}
				// The student-card share gets no popSeqNo, and its description shows the amount
				// followed by "$".
				if (goods.getStudentCardDiscountValue() > 0) {
					SellPopDetail sellPopDetail = new SellPopDetail();
					sellPopDetail.setPopEventBillId("0");
					sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getStudentCardDiscountValue(), 6, 1));
					sellPopDetail.setPopMode("0");
					sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_aeoncoupon);
					sellPopDetail.setPopDescribe("[" + order.getSysPara().getXzkDes() + goods.getStudentCardDiscountValue() + "$]");
					sellPopDetail.setPopMemo("PRE:1"); // 学生卡折扣分摊
					sellPopDetail.setRowNo(goods.getFlowId());
					sellDetail.getSellPopDetails().add(sellPopDetail);
				}
			}
		}
		// This overwrites the origin sequence number set at the start with the order's origin flow
		// number.
		sellDetail.setOriginalBillNo(order.getOriginFlowNo()); // 退货原小票号
		if (goods.getOriginalFlowId() != null) {
			sellDetail.setOriginalRowNo(goods.getOriginalFlowId()); // 退货原行号
		}
		// A missing or zero original flow id falls back to the row's own flowId, so every returned
		// detail has an original row number.
		if (goods.getOriginalFlowId() == null || goods.getOriginalFlowId().intValue() == 0) {
			sellDetail.setOriginalRowNo(goods.getFlowId()); // 退货原行号
		}
		return sellDetail;
	}
}
