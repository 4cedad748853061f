/*
 * Converts one sale order, held in the SaleOrders aggregate, into a SaleOrders_WSLF aggregate
 * built from the Orders* model family. Each to* method copies one record type field by field into
 * a new target object. Most properties keep their names, and a few are stored under different
 * names. saleOrdersToSaleOrders_WSLF drives the conversion: it maps the order header, the
 * extension and the member record once, then maps every row of each child list in source order.
 * Calls share no state apart from the static logger, and every call creates fresh target objects
 * and lists.
 */
package com.calnotor.business.util;

import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersExtModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersMemberModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel4Pos;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersUseCouponModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderUseCouponModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersExtModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersMemberModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component so callers can have it injected. It has no instance fields, so
 * one instance can be reused across calls. The methods can be called in any order, because none of
 * them reads anything left behind by another.
 */
@Component
public class TransformationUtils {

	/**
	 * Static SLF4J logger; toOrdersPayModel is the only method that writes to it.
	 */
	private static final Logger log = LoggerFactory.getLogger(TransformationUtils.class);
	
	/**
	 * Builds the order header from a SaleOrdersModel by copying each property into a new
	 * OrdersModel4Pos. The argument must not be null, because the first getter call would throw
	 * NullPointerException. Nothing is validated or recomputed, so amounts, states and dates
	 * arrive exactly as the source holds them. The block before coldStorage copies properties
	 * whose names match on both sides; the block after it copies properties into setters with
	 * different names.
	 */
	public OrdersModel4Pos ToOrdersModel(SaleOrdersModel so) {

		OrdersModel4Pos ordersModel4Pos = new OrdersModel4Pos();

		// Every child converter below also copies oid and shardingCode, so each converted record
		// keeps the key values of the row it came from.
		ordersModel4Pos.setOid(so.getOid());

		ordersModel4Pos.setShardingCode(so.getShardingCode());

		ordersModel4Pos.setEntId(so.getEntId());

		ordersModel4Pos.setPosId(so.getPosId());

		ordersModel4Pos.setCorporationCode(so.getCorporationCode());

		ordersModel4Pos.setChannel(so.getChannel());

		ordersModel4Pos.setChannelSheetNo(so.getChannelSheetNo());

		ordersModel4Pos.setPayState(so.getPayState());

		ordersModel4Pos.setOrderState(so.getOrderState());

		ordersModel4Pos.setTerminalNo(so.getTerminalNo());

		ordersModel4Pos.setTerminalSno(so.getTerminalSno());

		ordersModel4Pos.setTerminalOperator(so.getTerminalOperator());

		ordersModel4Pos.setReturnTypeId(so.getReturnTypeId());

		ordersModel4Pos.setReturnType(so.getReturnType());

		ordersModel4Pos.setRefundType(so.getRefundType());

		// The discount figures are copied one by one. totalDiscountValue is taken from the source
		// rather than summed from the pop, adjust, custom, pay and meal values, so the target
		// keeps whatever total the source held.
		ordersModel4Pos.setPopDiscountValue(so.getPopDiscountValue());

		ordersModel4Pos.setAdjustDiscountValue(so.getAdjustDiscountValue());

		ordersModel4Pos.setCustomDiscountValue(so.getCustomDiscountValue());

		ordersModel4Pos.setPayDiscountValue(so.getPayDiscountValue());

		ordersModel4Pos.setMealDiscountValue(so.getMealDiscountValue());

		ordersModel4Pos.setTotalDiscountValue(so.getTotalDiscountValue());

		ordersModel4Pos.setTotalCouponValue(so.getTotalCouponValue());

		ordersModel4Pos.setOverageValue(so.getOverageValue());

		ordersModel4Pos.setRoundUpOverageValue(so.getRoundUpOverageValue());

		ordersModel4Pos.setChangeValue(so.getChangeValue());

		ordersModel4Pos.setCodPay(so.getCodPay());

		ordersModel4Pos.setWeight(so.getWeight());

		ordersModel4Pos.setLogisticsFreight(so.getLogisticsFreight());

		ordersModel4Pos.setFreightFact(so.getFreightFact());

		// oughtPay, factPay and originalPay pass through unchanged; this class never derives a
		// payment total from the pay rows it maps elsewhere.
		ordersModel4Pos.setOughtPay(so.getOughtPay());

		ordersModel4Pos.setFactPay(so.getFactPay());

		ordersModel4Pos.setOriginalPay(so.getOriginalPay());

		ordersModel4Pos.setUploadErp(so.getUploadErp());

		ordersModel4Pos.setManulAudit(so.getManulAudit());

		ordersModel4Pos.setStaffShopping(so.getStaffShopping());

		ordersModel4Pos.setHasBackPrint(so.getHasBackPrint());

		ordersModel4Pos.setHasDuplFlag(so.getHasDuplFlag());

		ordersModel4Pos.setAutoAuditDenyReason(so.getAutoAuditDenyReason());

		ordersModel4Pos.setCallerRemark(so.getCallerRemark());

		ordersModel4Pos.setCancelReasonCode(so.getCancelReasonCode());

		ordersModel4Pos.setBuyerReturnBankcard(so.getBuyerReturnBankcard());

		ordersModel4Pos.setThsq(so.getThsq());

		ordersModel4Pos.setGhsq(so.getGhsq());

		ordersModel4Pos.setHysq(so.getHysq());

		ordersModel4Pos.setSqkh(so.getSqkh());

		ordersModel4Pos.setCalcBillId(so.getCalcBillId());

		ordersModel4Pos.setOrderShift(so.getOrderShift());

		ordersModel4Pos.setLogisticsMode(so.getLogisticsMode());

		ordersModel4Pos.setDeliveryMode(so.getDeliveryMode());

		ordersModel4Pos.setInvoiceStatus(so.getInvoiceStatus());

		ordersModel4Pos.setInvoiceMsg(so.getInvoiceMsg());

		ordersModel4Pos.setUid(so.getUid());

		ordersModel4Pos.setCusCode(so.getCusCode());

		ordersModel4Pos.setStaffNo(so.getStaffNo());

		ordersModel4Pos.setStaffCardNo(so.getStaffCardNo());

		ordersModel4Pos.setStaffCardType(so.getStaffCardType());

		// saleDate, payDate, billDate and receiveDate are four separate values copied as is; none
		// is filled in from another when it is null.
		ordersModel4Pos.setSaleDate(so.getSaleDate());

		ordersModel4Pos.setPayDate(so.getPayDate());

		ordersModel4Pos.setBillDate(so.getBillDate());

		ordersModel4Pos.setReceiveDate(so.getReceiveDate());

		ordersModel4Pos.setLang(so.getLang());

		ordersModel4Pos.setCreator(so.getCreator());

		ordersModel4Pos.setCreateDate(so.getCreateDate());

		ordersModel4Pos.setLastDate(so.getLastDate());

		ordersModel4Pos.setExtendFt1(so.getExtendFt1());

		ordersModel4Pos.setExtendFt2(so.getExtendFt2());

		ordersModel4Pos.setExtendFt3(so.getExtendFt3());

		ordersModel4Pos.setExtendFt4(so.getExtendFt4());

		// hasGroupBuy, depositSale and tailMoneyPay are read through is-style getters, unlike the
		// get-style getters used for the flags around them.
		ordersModel4Pos.setHasGroupBuy(so.isHasGroupBuy());

		ordersModel4Pos.setLogisticsState(so.getLogisticsState());

		ordersModel4Pos.setHasEbill(so.getHasEbill());

		ordersModel4Pos.setDepositSale(so.isDepositSale());

		ordersModel4Pos.setTailMoneyPay(so.isTailMoneyPay());

		ordersModel4Pos.setExtendFt5(so.getExtendFt5());

		ordersModel4Pos.setExtendFt6(so.getExtendFt6());

		ordersModel4Pos.setExtendFt7(so.getExtendFt7());

		ordersModel4Pos.setExtendFt8(so.getExtendFt8());

		ordersModel4Pos.setExtendFt9(so.getExtendFt9());

		// coldStorage is the one value in this method that is not handed over directly: it goes
		// through BeanUtil.booleanToIntger before it is set on the target.
		ordersModel4Pos.setColdStorage(BeanUtil.booleanToIntger(so.getColdStorage()));

		// From here on, source and target names differ. orderNo becomes sheetNo, consumersId
		// becomes cid, busCompany becomes erpCode, and saleMarket and saleMarketCode become
		// busiTakeMarket and busiTakeMarketCode. Searching for a setter by the source property
		// name will not find these lines.
		ordersModel4Pos.setSheetNo(so.getOrderNo());
		
		ordersModel4Pos.setCid(so.getConsumersId());
		
		ordersModel4Pos.setErpCode(so.getBusCompany());
		
		ordersModel4Pos.setBusiTakeMarket(so.getSaleMarket());
		
		ordersModel4Pos.setBusiTakeMarketCode(so.getSaleMarketCode());
		
		// sheetTypeCode feeds orderType, and sourceNo feeds originSheetNo. The detail and pay
		// converters below fill originSheetNo from a same-named source property instead.
		ordersModel4Pos.setOrderType(so.getSheetTypeCode());
		
		ordersModel4Pos.setOriginSheetNo(so.getSourceNo());
		
		// Return-related values are renamed as well. buyerReturnReasonCode goes to returnReason,
		// returnMarket and returnMarketCode go to originMarket and originMarketCode, and
		// billSubType goes to returnApplyType.
		ordersModel4Pos.setReturnReason(so.getBuyerReturnReasonCode());
		
		ordersModel4Pos.setOriginMarket(so.getReturnMarket());
		
		ordersModel4Pos.setOriginMarketCode(so.getReturnMarketCode());
		
		ordersModel4Pos.setReturnApplyType(so.getBillSubType());
		
		// logisticsMode, extendFt1 and hasBackPrint were already set above from the same getters.
		// These calls write the same values again, so the result does not depend on which of the
		// two writes is kept.
		ordersModel4Pos.setLogisticsMode(so.getLogisticsMode());
		
		ordersModel4Pos.setExtendFt1(so.getExtendFt1());
		
		ordersModel4Pos.setHasBackPrint(so.getHasBackPrint());
		
		// qty is the last value copied, and the finished object is returned without any check on
		// its contents.
		ordersModel4Pos.setQty(so.getQty());
		
		return ordersModel4Pos;

	}

	/**
	 * Converts one sale order detail line into a new OrdersDetailModel. The argument must be
	 * non-null. Every value except typeId is passed over without conversion, and the final block
	 * maps renamed properties such as skuName and itemCode.
	 */
	public OrdersDetailModel toOrdersDetailModel(SaleOrderDetailModel saleOrderDetailModel) {
		OrdersDetailModel ordersDetailModel = new OrdersDetailModel();
		ordersDetailModel.setOdId(saleOrderDetailModel.getOdId());

		ordersDetailModel.setEntId(saleOrderDetailModel.getEntId());

		ordersDetailModel.setOid(saleOrderDetailModel.getOid());

		ordersDetailModel.setShardingCode(saleOrderDetailModel.getShardingCode());

		ordersDetailModel.setOriginSheetNo(saleOrderDetailModel.getOriginSheetNo());

		ordersDetailModel.setAssistantId(saleOrderDetailModel.getAssistantId());

		ordersDetailModel.setContractCode(saleOrderDetailModel.getContractCode());

		ordersDetailModel.setCabinetGroup(saleOrderDetailModel.getCabinetGroup());

		ordersDetailModel.setWorkMode(saleOrderDetailModel.getWorkMode());

		ordersDetailModel.setEnFname(saleOrderDetailModel.getEnFname());

		ordersDetailModel.setEnSname(saleOrderDetailModel.getEnSname());

		ordersDetailModel.setRowNo(saleOrderDetailModel.getRowNo());

		ordersDetailModel.setOldRowNo(saleOrderDetailModel.getOldRowNo());

		ordersDetailModel.setSpuCode(saleOrderDetailModel.getSpuCode());

		ordersDetailModel.setScanCode(saleOrderDetailModel.getScanCode());

		ordersDetailModel.setGoodsUid(saleOrderDetailModel.getGoodsUid());

		ordersDetailModel.setBrandCode(saleOrderDetailModel.getBrandCode());

		ordersDetailModel.setStyleCode(saleOrderDetailModel.getStyleCode());

		ordersDetailModel.setSmGoodsCode(saleOrderDetailModel.getSmGoodsCode());

		ordersDetailModel.setSmGoodsSno(saleOrderDetailModel.getSmGoodsSno());

		ordersDetailModel.setStallCode(saleOrderDetailModel.getStallCode());

		ordersDetailModel.setKlm(saleOrderDetailModel.getKlm());

		ordersDetailModel.setGoodsFlag(saleOrderDetailModel.getGoodsFlag());

		ordersDetailModel.setGoodType(saleOrderDetailModel.getGoodType());
		
		// typeId is held as text on the source and parsed to an int here. A null source value
		// skips the call and leaves typeId unset on the target. A value such as "12" becomes 12,
		// while "12 " or "A1" makes Integer.parseInt throw NumberFormatException. That exception
		// aborts this line and also the conversion of the enclosing order in
		// saleOrdersToSaleOrders_WSLF.
		if(saleOrderDetailModel.getTypeId() != null) {
			ordersDetailModel.setTypeId(Integer.parseInt(saleOrderDetailModel.getTypeId()));
		}

		ordersDetailModel.setPopTag(saleOrderDetailModel.getPopTag());

		ordersDetailModel.setGoodsProperty(saleOrderDetailModel.getGoodsProperty());

		// Prices, quantities and every discount and amount on the line are copied verbatim.
		// saleValue, totalDiscountValue and saleAmount are not recomputed from price and quantity
		// here.
		ordersDetailModel.setListPrice(saleOrderDetailModel.getListPrice());

		ordersDetailModel.setSalePrice(saleOrderDetailModel.getSalePrice());

		ordersDetailModel.setCopies(saleOrderDetailModel.getCopies());

		ordersDetailModel.setQty(saleOrderDetailModel.getQty());

		ordersDetailModel.setSaleSpec(saleOrderDetailModel.getSaleSpec());

		ordersDetailModel.setSaleValue(saleOrderDetailModel.getSaleValue());

		ordersDetailModel.setCouponValue(saleOrderDetailModel.getCouponValue());

		ordersDetailModel.setPopDiscountValue(saleOrderDetailModel.getPopDiscountValue());

		ordersDetailModel.setAdjustDiscountValue(saleOrderDetailModel.getAdjustDiscountValue());

		ordersDetailModel.setCustomDiscountValue(saleOrderDetailModel.getCustomDiscountValue());

		ordersDetailModel.setPayDiscountValue(saleOrderDetailModel.getPayDiscountValue());

		ordersDetailModel.setMealDiscountValue(saleOrderDetailModel.getMealDiscountValue());

		ordersDetailModel.setTotalDiscountValue(saleOrderDetailModel.getTotalDiscountValue());

		ordersDetailModel.setSaleAmount(saleOrderDetailModel.getSaleAmount());

		ordersDetailModel.setBonusPointAmount(saleOrderDetailModel.getBonusPointAmount());

		ordersDetailModel.setInvoiceMoney(saleOrderDetailModel.getInvoiceMoney());

		ordersDetailModel.setVerderName(saleOrderDetailModel.getVerderName());

		ordersDetailModel.setVenderCode(saleOrderDetailModel.getVenderCode());

		ordersDetailModel.setWeight(saleOrderDetailModel.getWeight());

		// stockoutCopies and allowReturnCopies are copied as is; allowReturnCopies is not reduced
		// by stockoutCopies here.
		ordersDetailModel.setStockoutCopies(saleOrderDetailModel.getStockoutCopies());

		ordersDetailModel.setAllowReturnCopies(saleOrderDetailModel.getAllowReturnCopies());

		ordersDetailModel.setWeighGood(saleOrderDetailModel.getWeighGood());

		ordersDetailModel.setFishGoods(saleOrderDetailModel.getFishGoods());

		ordersDetailModel.setTreasureFlag(saleOrderDetailModel.getTreasureFlag());

		ordersDetailModel.setProcessFlag(saleOrderDetailModel.getProcessFlag());

		ordersDetailModel.setEatWay(saleOrderDetailModel.getEatWay());

		ordersDetailModel.setRemark(saleOrderDetailModel.getRemark());

		ordersDetailModel.setGoodsDesc(saleOrderDetailModel.getGoodsDesc());
		
		ordersDetailModel.setLicense(saleOrderDetailModel.getLicense());

		ordersDetailModel.setPrcutMode(saleOrderDetailModel.getPrcutMode());

		ordersDetailModel.setPrtDuplFlag(saleOrderDetailModel.getPrtDuplFlag());

		ordersDetailModel.setLang(saleOrderDetailModel.getLang());

		ordersDetailModel.setCreator(saleOrderDetailModel.getCreator());

		ordersDetailModel.setCreateDate(saleOrderDetailModel.getCreateDate());

		ordersDetailModel.setReceiveDate(saleOrderDetailModel.getReceiveDate());

		ordersDetailModel.setLastDate(saleOrderDetailModel.getLastDate());

		ordersDetailModel.setWlCode(saleOrderDetailModel.getWlCode());

		ordersDetailModel.setWlBatch(saleOrderDetailModel.getWlBatch());

		ordersDetailModel.setWlScDate(saleOrderDetailModel.getWlScDate());

		ordersDetailModel.setEBillFlowNo(saleOrderDetailModel.getEBillFlowNo());

		ordersDetailModel.setHandmadeNumber(saleOrderDetailModel.getHandmadeNumber());

		ordersDetailModel.setHandmadeFalg(saleOrderDetailModel.getHandmadeFalg());

		ordersDetailModel.setHandmadeRate(saleOrderDetailModel.getHandmadeRate());
		
		ordersDetailModel.setExtendFt9(saleOrderDetailModel.getExtendFt9());
		
		ordersDetailModel.setExtendFt10(saleOrderDetailModel.getExtendFt10());
		
		ordersDetailModel.setExtendFt2(saleOrderDetailModel.getExtendFt2());
		
		ordersDetailModel.setExtendFt3(saleOrderDetailModel.getExtendFt3());
		
		ordersDetailModel.setExtendFt4(saleOrderDetailModel.getExtendFt4());
		
		ordersDetailModel.setExtendFt5(saleOrderDetailModel.getExtendFt5());
		
		ordersDetailModel.setExtendFt6(saleOrderDetailModel.getExtendFt6());
		
		ordersDetailModel.setExtendFt7(saleOrderDetailModel.getExtendFt7());
		
		ordersDetailModel.setExtendFt8(saleOrderDetailModel.getExtendFt8());
		
		ordersDetailModel.setRemark(saleOrderDetailModel.getRemark());
		
		// Renamed properties start here: skuName becomes goodsName, itemCode becomes goodsCode,
		// barCode becomes barNo, unitCode becomes saleUnit, goodsId becomes ssgid and factor
		// becomes partsNum.
		ordersDetailModel.setGoodsName(saleOrderDetailModel.getSkuName());
		
		ordersDetailModel.setGoodsCode(saleOrderDetailModel.getItemCode());
		
		ordersDetailModel.setBarNo(saleOrderDetailModel.getBarCode());
		
		// categoryPropertys is set twice: first from catCode here, then from smGoodProperty two
		// calls below. The later call wins, so swapping these two lines changes which source value
		// the line ends up carrying.
		ordersDetailModel.setCategoryPropertys(saleOrderDetailModel.getCatCode());
		
		ordersDetailModel.setSaleUnit(saleOrderDetailModel.getUnitCode());
		
		ordersDetailModel.setSsgid(saleOrderDetailModel.getGoodsId());
		
		ordersDetailModel.setCategoryPropertys(saleOrderDetailModel.getSmGoodProperty());
		
		ordersDetailModel.setPartsNum(saleOrderDetailModel.getFactor());
		
		// categoryCode also takes catCode, so the category code still reaches the target even
		// though the later write gives categoryPropertys the smGoodProperty value.
		ordersDetailModel.setCategoryCode(saleOrderDetailModel.getCatCode());
		
		// controlGood and coldGood feed controlFlag and coldTransFlag, the last two renames on the
		// line.
		ordersDetailModel.setControlFlag(saleOrderDetailModel.getControlGood());
		
		ordersDetailModel.setColdTransFlag(saleOrderDetailModel.getColdGood());
		
		return ordersDetailModel;
	}

	/**
	 * Copies one SaleOrderDetailPopModel into a new OrdersDetailPopModel, and the argument must be
	 * non-null. rowNo and oldRowNo are copied as is, so the converted record keeps the same row
	 * numbers as its source.
	 */
	public OrdersDetailPopModel toOrdersDetailPopModel(SaleOrderDetailPopModel saleOrderDetailPopModel) {
		OrdersDetailPopModel ordersDetailPopModel = new OrdersDetailPopModel();
		
		ordersDetailPopModel.setOpId(saleOrderDetailPopModel.getOpId());

		ordersDetailPopModel.setOid(saleOrderDetailPopModel.getOid());

		ordersDetailPopModel.setShardingCode(saleOrderDetailPopModel.getShardingCode());

		ordersDetailPopModel.setEntId(saleOrderDetailPopModel.getEntId());

		ordersDetailPopModel.setRowNo(saleOrderDetailPopModel.getRowNo());

		ordersDetailPopModel.setOldRowNo(saleOrderDetailPopModel.getOldRowNo());

		ordersDetailPopModel.setPopTag(saleOrderDetailPopModel.getPopTag());

		ordersDetailPopModel.setPopMode(saleOrderDetailPopModel.getPopMode());

		ordersDetailPopModel.setPopSeqno(saleOrderDetailPopModel.getPopSeqno());

		ordersDetailPopModel.setPopEventId(saleOrderDetailPopModel.getPopEventId());

		ordersDetailPopModel.setPopEventType(saleOrderDetailPopModel.getPopEventType());

		ordersDetailPopModel.setPopEventBillType(saleOrderDetailPopModel.getPopEventBillType());

		ordersDetailPopModel.setPopEventName(saleOrderDetailPopModel.getPopEventName());

		ordersDetailPopModel.setPopEventLevel(saleOrderDetailPopModel.getPopEventLevel());

		ordersDetailPopModel.setPopPolicyId(saleOrderDetailPopModel.getPopPolicyId());

		ordersDetailPopModel.setPopPolicyType(saleOrderDetailPopModel.getPopPolicyType());

		ordersDetailPopModel.setPopPolicyGroup(saleOrderDetailPopModel.getPopPolicyGroup());

		ordersDetailPopModel.setPopPolicySymbol(saleOrderDetailPopModel.getPopPolicySymbol());

		ordersDetailPopModel.setPopDescribe(saleOrderDetailPopModel.getPopDescribe());

		ordersDetailPopModel.setPopSelect(saleOrderDetailPopModel.getPopSelect());

		// discountAmount, discountShare, freightAmount and giftAllotAmount are passed over as is;
		// no share is recalculated across lines here.
		ordersDetailPopModel.setDiscountAmount(saleOrderDetailPopModel.getDiscountAmount());

		ordersDetailPopModel.setDiscountShare(saleOrderDetailPopModel.getDiscountShare());

		ordersDetailPopModel.setFreightMode(saleOrderDetailPopModel.getFreightMode());

		ordersDetailPopModel.setFreightAmount(saleOrderDetailPopModel.getFreightAmount());

		ordersDetailPopModel.setPopEventScd(saleOrderDetailPopModel.getPopEventScd());

		ordersDetailPopModel.setGiftAllotAmount(saleOrderDetailPopModel.getGiftAllotAmount());

		ordersDetailPopModel.setPopCouponExclude(saleOrderDetailPopModel.getPopCouponExclude());

		ordersDetailPopModel.setPopPolicyMemo(saleOrderDetailPopModel.getPopPolicyMemo());

		ordersDetailPopModel.setPopQty(saleOrderDetailPopModel.getPopQty());

		ordersDetailPopModel.setLang(saleOrderDetailPopModel.getLang());

		ordersDetailPopModel.setReceiveDate(saleOrderDetailPopModel.getReceiveDate());

		ordersDetailPopModel.setPopFlag(saleOrderDetailPopModel.getPopFlag());

		// popEventBillId is stored as popPolicyNo, the only property in this method whose name
		// changes.
		ordersDetailPopModel.setPopPolicyNo(saleOrderDetailPopModel.getPopEventBillId());
		
		return ordersDetailPopModel;
	}

	/**
	 * Maps the order's member record. Unlike the other converters, it accepts a null argument.
	 */
	public OrdersMemberModel toOrdersMemberModel(SaleOrdersMemberModel saleOrdersMemberModel) {
		
		// A null member record returns null instead of an empty model. In
		// saleOrdersToSaleOrders_WSLF, an order without member data is therefore handed null for
		// ordersMember rather than throwing.
		if(null == saleOrdersMemberModel) {
			return null;
		}
		
		OrdersMemberModel ordersMemberModel = new OrdersMemberModel();

		ordersMemberModel.setOsId(saleOrdersMemberModel.getOsId());

		ordersMemberModel.setEntId(saleOrdersMemberModel.getEntId());

		ordersMemberModel.setOid(saleOrdersMemberModel.getOid());

		ordersMemberModel.setShardingCode(saleOrdersMemberModel.getShardingCode());

		ordersMemberModel.setCid(saleOrdersMemberModel.getCid());

		ordersMemberModel.setCusClass(saleOrdersMemberModel.getCusClass());

		ordersMemberModel.setCusCode(saleOrdersMemberModel.getCusCode());

		ordersMemberModel.setCusLevel(saleOrdersMemberModel.getCusLevel());

		ordersMemberModel.setCusLevelName(saleOrdersMemberModel.getCusLevelName());

		ordersMemberModel.setCusProperty(saleOrdersMemberModel.getCusProperty());

		ordersMemberModel.setUid(saleOrdersMemberModel.getUid());

		ordersMemberModel.setUserName(saleOrdersMemberModel.getUserName());

		ordersMemberModel.setUserRemark(saleOrdersMemberModel.getUserRemark());

		ordersMemberModel.setUserMobile(saleOrdersMemberModel.getUserMobile());

		ordersMemberModel.setGender(saleOrdersMemberModel.getGender());

		ordersMemberModel.setBirthday(saleOrdersMemberModel.getBirthday());

		ordersMemberModel.setMemberNameChinese(saleOrdersMemberModel.getMemberNameChinese());

		ordersMemberModel.setMemberNameEnglish(saleOrdersMemberModel.getMemberNameEnglish());

		ordersMemberModel.setMemberActionSno(saleOrdersMemberModel.getMemberActionSno());

		ordersMemberModel.setMembershipUntilDate(saleOrdersMemberModel.getMembershipUntilDate());

		ordersMemberModel.setBonusPointExpireDate(saleOrdersMemberModel.getBonusPointExpireDate());

		ordersMemberModel.setMembershipExpireDate(saleOrdersMemberModel.getMembershipExpireDate());

		ordersMemberModel.setBuyerEmail(saleOrdersMemberModel.getBuyerEmail());

		ordersMemberModel.setBuyerNick(saleOrdersMemberModel.getBuyerNick());

		// Stamp balances and the bonus point figures below are copied as is. Nothing here adds
		// thisTimeGivePoint or subtracts thisTimeUsedPoint to derive a usable balance.
		ordersMemberModel.setStampBalance(saleOrdersMemberModel.getStampBalance());

		ordersMemberModel.setJfkh(saleOrdersMemberModel.getJfkh());

		ordersMemberModel.setTrackNo(saleOrdersMemberModel.getTrackNo());

		ordersMemberModel.setBonusPointLastMonth(saleOrdersMemberModel.getBonusPointLastMonth());

		ordersMemberModel.setBonusPointLastDay(saleOrdersMemberModel.getBonusPointLastDay());

		ordersMemberModel.setBonusPointUsed(saleOrdersMemberModel.getBonusPointUsed());

		ordersMemberModel.setBonusPointToBeExpired(saleOrdersMemberModel.getBonusPointToBeExpired());

		ordersMemberModel.setBonusPointLastUpdateDate(saleOrdersMemberModel.getBonusPointLastUpdateDate());

		ordersMemberModel.setLastUpdateTime(saleOrdersMemberModel.getLastUpdateTime());

		ordersMemberModel.setUnavailablePointDate(saleOrdersMemberModel.getUnavailablePointDate());

		ordersMemberModel.setUnavailablePoint(saleOrdersMemberModel.getUnavailablePoint());

		ordersMemberModel.setThisTimeGivePoint(saleOrdersMemberModel.getThisTimeGivePoint());

		ordersMemberModel.setThisTimeUsedPoint(saleOrdersMemberModel.getThisTimeUsedPoint());

		ordersMemberModel.setThisTimeUsablePoint(saleOrdersMemberModel.getThisTimeUsablePoint());

		ordersMemberModel.setLastTimeUsablePoint(saleOrdersMemberModel.getLastTimeUsablePoint());

		ordersMemberModel.setElectronicStamp(saleOrdersMemberModel.getElectronicStamp());

		ordersMemberModel.setPhysicalStamp(saleOrdersMemberModel.getPhysicalStamp());

		ordersMemberModel.setCreator(saleOrdersMemberModel.getCreator());

		ordersMemberModel.setRemark(saleOrdersMemberModel.getRemark());

		ordersMemberModel.setLang(saleOrdersMemberModel.getLang());

		ordersMemberModel.setCreateDate(saleOrdersMemberModel.getCreateDate());

		ordersMemberModel.setLastDate(saleOrdersMemberModel.getLastDate());
		
		return ordersMemberModel;
	}

	/**
	 * Copies the order extension record into a new OrdersExtModel; this covers delivery, invoice,
	 * receiver and group-buy values. There is no null guard, so saleOrdersToSaleOrders_WSLF throws
	 * NullPointerException for an order whose extension record is null.
	 */
	public OrdersExtModel toOrdersExtModel(SaleOrdersExtModel saleOrdersExtModel) {
		OrdersExtModel ordersExtModel = new OrdersExtModel();
		
		ordersExtModel.setOeid(saleOrdersExtModel.getOeid());

		ordersExtModel.setOid(saleOrdersExtModel.getOid());

		ordersExtModel.setShardingCode(saleOrdersExtModel.getShardingCode());

		ordersExtModel.setEntId(saleOrdersExtModel.getEntId());

		ordersExtModel.setScanGoodOperator(saleOrdersExtModel.getScanGoodOperator());

		ordersExtModel.setScanSubmitTime(saleOrdersExtModel.getScanSubmitTime());

		ordersExtModel.setSaleExtractTime(saleOrdersExtModel.getSaleExtractTime());

		ordersExtModel.setOfcMarketCode(saleOrdersExtModel.getOfcMarketCode());

		ordersExtModel.setOfcMarket(saleOrdersExtModel.getOfcMarket());

		ordersExtModel.setNeedPos(saleOrdersExtModel.getNeedPos());

		ordersExtModel.setPosNeedCardPay(saleOrdersExtModel.getPosNeedCardPay());

		ordersExtModel.setOrderLossState(saleOrdersExtModel.getOrderLossState());

		// Invoice values are copied verbatim; invoiceMoney here is not derived from the per-line
		// invoiceMoney that toOrdersDetailModel copies.
		ordersExtModel.setInvoiceNeed(saleOrdersExtModel.getInvoiceNeed());

		ordersExtModel.setInvoiceTitle(saleOrdersExtModel.getInvoiceTitle());

		ordersExtModel.setInvoiceDate(saleOrdersExtModel.getInvoiceDate());

		ordersExtModel.setInvoiceMoney(saleOrdersExtModel.getInvoiceMoney());

		ordersExtModel.setInvoiceContent(saleOrdersExtModel.getInvoiceContent());

		ordersExtModel.setGivePointFlag(saleOrdersExtModel.getGivePointFlag());

		ordersExtModel.setReturnPointFlag(saleOrdersExtModel.getReturnPointFlag());

		ordersExtModel.setReturnCouponFlag(saleOrdersExtModel.getReturnCouponFlag());

		ordersExtModel.setDeliveryKeyword(saleOrdersExtModel.getDeliveryKeyword());

		// Receiver location is copied as code and name pairs for country, province, city, district
		// and street, plus the free-text address. Each value is copied separately, so nothing
		// checks that a code matches its name.
		ordersExtModel.setReceiverName(saleOrdersExtModel.getReceiverName());

		ordersExtModel.setReceiverCountryCode(saleOrdersExtModel.getReceiverCountryCode());

		ordersExtModel.setReceiverCountry(saleOrdersExtModel.getReceiverCountry());

		ordersExtModel.setReceiverProvinceCode(saleOrdersExtModel.getReceiverProvinceCode());

		ordersExtModel.setReceiverProvince(saleOrdersExtModel.getReceiverProvince());

		ordersExtModel.setReceiverCityCode(saleOrdersExtModel.getReceiverCityCode());

		ordersExtModel.setReceiverCity(saleOrdersExtModel.getReceiverCity());

		ordersExtModel.setReceiverDistrictCode(saleOrdersExtModel.getReceiverDistrictCode());

		ordersExtModel.setReceiverDistrict(saleOrdersExtModel.getReceiverDistrict());

		ordersExtModel.setReceiverStreetCode(saleOrdersExtModel.getReceiverStreetCode());

		ordersExtModel.setReceiverStreet(saleOrdersExtModel.getReceiverStreet());

		ordersExtModel.setReceiverAddress(saleOrdersExtModel.getReceiverAddress());

		ordersExtModel.setReceiverMobile(saleOrdersExtModel.getReceiverMobile());

		ordersExtModel.setReceiverStandbyMobile(saleOrdersExtModel.getReceiverStandbyMobile());

		ordersExtModel.setReceiverPhone(saleOrdersExtModel.getReceiverPhone());

		ordersExtModel.setReceiverNeedCall(saleOrdersExtModel.getReceiverNeedCall());

		ordersExtModel.setLang(saleOrdersExtModel.getLang());

		ordersExtModel.setGroupBuyNumber(saleOrdersExtModel.getGroupBuyNumber());

		ordersExtModel.setGroupBuyerName(saleOrdersExtModel.getGroupBuyerName());

		ordersExtModel.setGroupBuyerCode(saleOrdersExtModel.getGroupBuyerCode());

		ordersExtModel.setGroupBuyManager(saleOrdersExtModel.getGroupBuyManager());

		ordersExtModel.setGroupBuyManagerName(saleOrdersExtModel.getGroupBuyManagerName());

		ordersExtModel.setCreateDate(saleOrdersExtModel.getCreateDate());

		ordersExtModel.setDeliveryTime(saleOrdersExtModel.getDeliveryTime());

		ordersExtModel.setDeliveryMode(saleOrdersExtModel.getDeliveryMode());

		ordersExtModel.setDeliveryRoute(saleOrdersExtModel.getDeliveryRoute());

		ordersExtModel.setDeliveryPeriod(saleOrdersExtModel.getDeliveryPeriod());

		ordersExtModel.setHasElevator(saleOrdersExtModel.getHasElevator());

		ordersExtModel.setFloor(saleOrdersExtModel.getFloor());

		ordersExtModel.setInstallMethod(saleOrdersExtModel.getInstallMethod());
		return ordersExtModel;
	}

	/**
	 * Copies one payment row into a new OrdersPayModel, keeping every property name, and logs its
	 * popPayMemo. The argument must be non-null.
	 */
	public OrdersPayModel toOrdersPayModel(SaleOrderPayModel saleOrderPayModel) {
		OrdersPayModel ordersPayModel = new OrdersPayModel();
		ordersPayModel.setOpId(saleOrderPayModel.getOpId());

		ordersPayModel.setEntId(saleOrderPayModel.getEntId());

		ordersPayModel.setOid(saleOrderPayModel.getOid());

		ordersPayModel.setShardingCode(saleOrderPayModel.getShardingCode());

		ordersPayModel.setOriginSheetNo(saleOrderPayModel.getOriginSheetNo());

		ordersPayModel.setRowNo(saleOrderPayModel.getRowNo());

		ordersPayModel.setFlag(saleOrderPayModel.getFlag());

		ordersPayModel.setPayType(saleOrderPayModel.getPayType());

		ordersPayModel.setPayCode(saleOrderPayModel.getPayCode());

		ordersPayModel.setPayName(saleOrderPayModel.getPayName());

		ordersPayModel.setCopType(saleOrderPayModel.getCopType());

		ordersPayModel.setPayNo(saleOrderPayModel.getPayNo());

		ordersPayModel.setRowNoId(saleOrderPayModel.getRowNoId());

		ordersPayModel.setPayMemo(saleOrderPayModel.getPayMemo());

		ordersPayModel.setRate(saleOrderPayModel.getRate());

		// rate, amount, money, overage and roundUpOverageValue are copied independently; money is
		// not recomputed from amount and rate here.
		ordersPayModel.setAmount(saleOrderPayModel.getAmount());

		ordersPayModel.setMoney(saleOrderPayModel.getMoney());

		ordersPayModel.setOverage(saleOrderPayModel.getOverage());

		ordersPayModel.setRoundUpOverageValue(saleOrderPayModel.getRoundUpOverageValue());

		ordersPayModel.setDxtype(saleOrderPayModel.getDxtype());

		// consumersId keeps its name on pay rows, whereas ToOrdersModel stores the header's
		// consumersId as cid.
		ordersPayModel.setConsumersId(saleOrderPayModel.getConsumersId());

		ordersPayModel.setCouponGroup(saleOrderPayModel.getCouponGroup());

		ordersPayModel.setCouponEventScd(saleOrderPayModel.getCouponEventScd());

		ordersPayModel.setCouponEventId(saleOrderPayModel.getCouponEventId());

		ordersPayModel.setCouponPolicyId(saleOrderPayModel.getCouponPolicyId());

		ordersPayModel.setCouponTraceSeqno(saleOrderPayModel.getCouponTraceSeqno());

		ordersPayModel.setCouponBalance(saleOrderPayModel.getCouponBalance());

		ordersPayModel.setTrace(saleOrderPayModel.getTrace());

		ordersPayModel.setRefCode(saleOrderPayModel.getRefCode());

		ordersPayModel.setTerminalId(saleOrderPayModel.getTerminalId());

		ordersPayModel.setMerchantId(saleOrderPayModel.getMerchantId());

		ordersPayModel.setBatchNo(saleOrderPayModel.getBatchNo());

		ordersPayModel.setAuthCode(saleOrderPayModel.getAuthCode());

		ordersPayModel.setCouponIsClass(saleOrderPayModel.getCouponIsClass());

		ordersPayModel.setCashCost(saleOrderPayModel.getCashCost());

		ordersPayModel.setLang(saleOrderPayModel.getLang());

		ordersPayModel.setCreateDate(saleOrderPayModel.getCreateDate());

		ordersPayModel.setCusName(saleOrderPayModel.getCusName());

		ordersPayModel.setExpiryDate(saleOrderPayModel.getExpiryDate());

		ordersPayModel.setInstallmentTerms(saleOrderPayModel.getInstallmentTerms());

		ordersPayModel.setFirstInstallmentAmount(saleOrderPayModel.getFirstInstallmentAmount());

		ordersPayModel.setFirstPaymentDueDate(saleOrderPayModel.getFirstPaymentDueDate());

		ordersPayModel.setFinalPyamentDueDate(saleOrderPayModel.getFinalPyamentDueDate());

		ordersPayModel.setPosEntryMode(saleOrderPayModel.getPosEntryMode());

		ordersPayModel.setDeliveryMemoNumber(saleOrderPayModel.getDeliveryMemoNumber());

		ordersPayModel.setTrackData(saleOrderPayModel.getTrackData());

		ordersPayModel.setDescription(saleOrderPayModel.getDescription());

		ordersPayModel.setMonthlyInstallment(saleOrderPayModel.getMonthlyInstallment());

		ordersPayModel.setDiscountValue(saleOrderPayModel.getDiscountValue());

		ordersPayModel.setMerchantDiscountValue(saleOrderPayModel.getMerchantDiscountValue());

		ordersPayModel.setPayChannelDiscountValue(saleOrderPayModel.getPayChannelDiscountValue());

		ordersPayModel.setInvoiceFlag(saleOrderPayModel.getInvoiceFlag());

		ordersPayModel.setAppType(saleOrderPayModel.getAppType());

		ordersPayModel.setExtMemo(saleOrderPayModel.getExtMemo());

		ordersPayModel.setPopPayMemo(saleOrderPayModel.getPopPayMemo());

		ordersPayModel.setPopPayMemo(saleOrderPayModel.getPopPayMemo());
		
		// Logged at INFO once per payment row, reading popPayMemo back from the built target so
		// the message shows what the returned row holds. An order with three pay rows produces
		// three such log lines each time it is converted.
		log.info("PopPayMemo======>{}", ordersPayModel.getPopPayMemo());
		return ordersPayModel;
	}

	/**
	 * Copies one gain detail row into a new OrdersGainDetailModel. All names match, rowNo and
	 * oldRowNo included, and the argument must be non-null.
	 */
	public OrdersGainDetailModel toOrdersGainDetailModel(SaleOrderGainDetailModel saleOrderGainDetailModel) {
		OrdersGainDetailModel ordersGainDetailModel = new OrdersGainDetailModel();

		ordersGainDetailModel.setOgdId(saleOrderGainDetailModel.getOgdId());

		ordersGainDetailModel.setEntId(saleOrderGainDetailModel.getEntId());

		ordersGainDetailModel.setOid(saleOrderGainDetailModel.getOid());

		ordersGainDetailModel.setShardingCode(saleOrderGainDetailModel.getShardingCode());

		ordersGainDetailModel.setRowNo(saleOrderGainDetailModel.getRowNo());

		ordersGainDetailModel.setOldRowNo(saleOrderGainDetailModel.getOldRowNo());

		ordersGainDetailModel.setCouponGroup(saleOrderGainDetailModel.getCouponGroup());

		ordersGainDetailModel.setCouponType(saleOrderGainDetailModel.getCouponType());

		ordersGainDetailModel.setCouponName(saleOrderGainDetailModel.getCouponName());

		ordersGainDetailModel.setCouponClass(saleOrderGainDetailModel.getCouponClass());

		ordersGainDetailModel.setCouponAccount(saleOrderGainDetailModel.getCouponAccount());

		ordersGainDetailModel.setCouponBatchNo(saleOrderGainDetailModel.getCouponBatchNo());

		ordersGainDetailModel.setEventId(saleOrderGainDetailModel.getEventId());

		ordersGainDetailModel.setPolicyId(saleOrderGainDetailModel.getPolicyId());

		ordersGainDetailModel.setAmount(saleOrderGainDetailModel.getAmount());

		ordersGainDetailModel.setRate(saleOrderGainDetailModel.getRate());

		ordersGainDetailModel.setNsta(saleOrderGainDetailModel.getNsta());

		ordersGainDetailModel.setLang(saleOrderGainDetailModel.getLang());

		ordersGainDetailModel.setReceiveDate(saleOrderGainDetailModel.getReceiveDate());
				
		return ordersGainDetailModel;
	}
	
	
	/**
	 * Copies one used-coupon row into a new OrdersUseCouponModel with unchanged names, and the
	 * argument must be non-null. payCode and payRowNo are copied as is, so they still hold the
	 * same values after conversion.
	 */
	public OrdersUseCouponModel toOrdersUseCouponModel(SaleOrderUseCouponModel saleOrderUseCouponModel) {
		OrdersUseCouponModel ordersUseCouponModel = new OrdersUseCouponModel();

		ordersUseCouponModel.setOucId(saleOrderUseCouponModel.getOucId());

		ordersUseCouponModel.setOid(saleOrderUseCouponModel.getOid());

		ordersUseCouponModel.setShardingCode(saleOrderUseCouponModel.getShardingCode());

		ordersUseCouponModel.setEntId(saleOrderUseCouponModel.getEntId());

		ordersUseCouponModel.setRowNo(saleOrderUseCouponModel.getRowNo());

		ordersUseCouponModel.setRowNoId(saleOrderUseCouponModel.getRowNoId());

		ordersUseCouponModel.setPayCode(saleOrderUseCouponModel.getPayCode());

		ordersUseCouponModel.setPayRowNo(saleOrderUseCouponModel.getPayRowNo());

		ordersUseCouponModel.setCouponGroup(saleOrderUseCouponModel.getCouponGroup());

		ordersUseCouponModel.setCouponType(saleOrderUseCouponModel.getCouponType());

		ordersUseCouponModel.setCouponClass(saleOrderUseCouponModel.getCouponClass());

		ordersUseCouponModel.setCouponNo(saleOrderUseCouponModel.getCouponNo());

		// amount, originalMount and couponCost are separate values copied as is; none is derived
		// from another here.
		ordersUseCouponModel.setAmount(saleOrderUseCouponModel.getAmount());

		ordersUseCouponModel.setOriginalMount(saleOrderUseCouponModel.getOriginalMount());

		ordersUseCouponModel.setEventId(saleOrderUseCouponModel.getEventId());

		ordersUseCouponModel.setPolicyId(saleOrderUseCouponModel.getPolicyId());

		ordersUseCouponModel.setKhFlag(saleOrderUseCouponModel.getKhFlag());

		ordersUseCouponModel.setNsta(saleOrderUseCouponModel.getNsta());

		ordersUseCouponModel.setLang(saleOrderUseCouponModel.getLang());

		ordersUseCouponModel.setReceiveDate(saleOrderUseCouponModel.getReceiveDate());

		ordersUseCouponModel.setCouponCost(saleOrderUseCouponModel.getCouponCost());

		return ordersUseCouponModel;
	}
	
	
	/**
	 * Copies one gain row into a new OrdersGainModel with unchanged property names, and the
	 * argument must be non-null.
	 */
	public OrdersGainModel toOrdersGainModel(SaleOrderGainModel saleOrderGainModel) {
		OrdersGainModel ordersGainModel = new OrdersGainModel();

		ordersGainModel.setOgId(saleOrderGainModel.getOgId());

		ordersGainModel.setEntId(saleOrderGainModel.getEntId());

		ordersGainModel.setOid(saleOrderGainModel.getOid());

		ordersGainModel.setShardingCode(saleOrderGainModel.getShardingCode());

		ordersGainModel.setCouponGroup(saleOrderGainModel.getCouponGroup());

		ordersGainModel.setCouponType(saleOrderGainModel.getCouponType());

		ordersGainModel.setCouponName(saleOrderGainModel.getCouponName());

		ordersGainModel.setCouponClass(saleOrderGainModel.getCouponClass());

		ordersGainModel.setCouponAccount(saleOrderGainModel.getCouponAccount());

		ordersGainModel.setCouponBatchno(saleOrderGainModel.getCouponBatchno());

		ordersGainModel.setEventId(saleOrderGainModel.getEventId());

		ordersGainModel.setPolicyId(saleOrderGainModel.getPolicyId());

		ordersGainModel.setAmount(saleOrderGainModel.getAmount());

		ordersGainModel.setNsta(saleOrderGainModel.getNsta());

		// effDate and expDate pass through unchanged; nothing checks that the effective date comes
		// before the expiry date.
		ordersGainModel.setEffDate(saleOrderGainModel.getEffDate());

		ordersGainModel.setExpDate(saleOrderGainModel.getExpDate());

		ordersGainModel.setFaceValue(saleOrderGainModel.getFaceValue());

		ordersGainModel.setPopDescribe(saleOrderGainModel.getPopDescribe());

		ordersGainModel.setMedia(saleOrderGainModel.getMedia());

		ordersGainModel.setLang(saleOrderGainModel.getLang());

		ordersGainModel.setReceiveDate(saleOrderGainModel.getReceiveDate());

				
		return ordersGainModel;
	}

	
	/**
	 * Assembles the SaleOrders_WSLF result for one order. Single records are mapped first, then
	 * each child list is converted row by row through the matching to* method. The argument itself
	 * must be non-null.
	 */
	public SaleOrders_WSLF saleOrdersToSaleOrders_WSLF(SaleOrders so) {
		SaleOrders_WSLF saleOrders_WSLF = new SaleOrders_WSLF();
		// Header and extension are mapped without a null check, so a null getSaleOrders() or
		// getSaleOrdersExt() throws NullPointerException inside the converter. Only the member
		// record may be null, because toOrdersMemberModel returns null for it.
		saleOrders_WSLF.setOrders(ToOrdersModel(so.getSaleOrders()));
		
		saleOrders_WSLF.setOrdersExt(toOrdersExtModel(so.getSaleOrdersExt()));
		
		saleOrders_WSLF.setOrdersMember(toOrdersMemberModel(so.getSaleOrdersMember()));
		
		// Every child list follows the same rule. A null or empty source list is skipped and its
		// setter is never called, so the result keeps whatever the SaleOrders_WSLF constructor
		// left there rather than an empty list. For two detail rows, the loop below builds a new
		// two-element list in source order.
		if((null != so.getSaleOrderDetail() && so.getSaleOrderDetail().size() > 0))
		{
			List<OrdersDetailModel> ordersDetail = new ArrayList<OrdersDetailModel>();
			
			// A null element inside a non-empty list reaches toOrdersDetailModel and throws
			// NullPointerException, which aborts the conversion of the whole order.
			for (SaleOrderDetailModel sd : so.getSaleOrderDetail()) {
				
				ordersDetail.add(toOrdersDetailModel(sd));
			}

			// The list is handed over only after every row has converted; a row that throws stops
			// the method before this line.
			saleOrders_WSLF.setOrdersDetail(ordersDetail);
		}
		
		// Promotion rows are converted the same way, independently of the detail list, so an order
		// can carry pop rows even when its detail list was skipped.
		if((null != so.getSaleOrderDetailPop() && so.getSaleOrderDetailPop().size() > 0))
		{
			List<OrdersDetailPopModel> ordersDetailPop = new ArrayList<OrdersDetailPopModel>();
			
			for (SaleOrderDetailPopModel sd : so.getSaleOrderDetailPop()) {
				
				ordersDetailPop.add(toOrdersDetailPopModel(sd));
			}

			saleOrders_WSLF.setOrdersDetailPop(ordersDetailPop);
		}
		
		// Used-coupon rows go through toOrdersUseCouponModel one by one, keeping their source
		// order.
		if((null != so.getSaleOrderUseCoupon() && so.getSaleOrderUseCoupon().size() > 0))
		{
			List<OrdersUseCouponModel> ordersUseCoupon = new ArrayList<OrdersUseCouponModel>();
			
			for (SaleOrderUseCouponModel sd : so.getSaleOrderUseCoupon()) {
				
				ordersUseCoupon.add(toOrdersUseCouponModel(sd));
			}

			saleOrders_WSLF.setOrdersUseCoupon(ordersUseCoupon);
		}
		
		// Gain rows are converted before gain detail rows, but neither block reads the other's
		// output, so swapping the two blocks would not change the result.
		if((null != so.getSaleOrderGain() && so.getSaleOrderGain().size() > 0))
		{
			List<OrdersGainModel> ordersGain = new ArrayList<OrdersGainModel>();
			
			for (SaleOrderGainModel sd : so.getSaleOrderGain()) {
				
				ordersGain.add(toOrdersGainModel(sd));
			}

			saleOrders_WSLF.setOrdersGain(ordersGain);
		}

		
		if((null != so.getSaleOrderGainDetail() && so.getSaleOrderGainDetail().size() > 0))
		{
			List<OrdersGainDetailModel> ordersGainDetail = new ArrayList<OrdersGainDetailModel>();
			
			for (SaleOrderGainDetailModel sd : so.getSaleOrderGainDetail()) {
				
				ordersGainDetail.add(toOrdersGainDetailModel(sd));
			}

			saleOrders_WSLF.setOrdersGainDetail(ordersGainDetail);
		}
		
		// Payment rows come last, and each one writes an INFO log line from toOrdersPayModel as it
		// is converted.
		if((null != so.getSaleOrderPay() && so.getSaleOrderPay().size() > 0))
		{
			List<OrdersPayModel> ordersPay = new ArrayList<OrdersPayModel>();
			
			for (SaleOrderPayModel sd : so.getSaleOrderPay()) {
				
				ordersPay.add(toOrdersPayModel(sd));
			}

			saleOrders_WSLF.setOrdersPay(ordersPay);
		}
		
		// Returns the assembled object; sections whose source list was null or empty were never
		// set on it.
		return saleOrders_WSLF;
	}
	
}
