/*
 * Converts promotion-detail records between the POS-side PopDetail, the order-centre models
 * (SaleOrderDetailPopModel, OrdersDetailPopModel) and the promotion-centre models (SellPopDetail,
 * SellGain, SellReverse, SellUse) by copying fields one setter at a time. Money values are held as
 * double on PopDetail and as BigDecimal on the order-centre models, so every crossing converts
 * them, through CastUtil.castDouble one way and BigDecimal.valueOf the other. Each list method
 * loops over its single-item counterpart in input order. The list methods differ on null or empty
 * input: the pop-detail ones return null, while the gain, reverse and use ones return an empty
 * list.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer;

import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.PopDetailForApp;
import com.calnotor.business.javaPos.struct.PopDetailForPos;
import com.calnotor.business.javaPos.struct.PopGain;
import com.calnotor.business.javaPos.struct.PopReverse;
import com.calnotor.business.javaPos.struct.PopUse;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;
import com.calnotor.business.javaPos.struct.promotionCentre.SellGain;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellReverse;
import com.calnotor.business.javaPos.struct.promotionCentre.SellUse;
import com.calnotor.business.util.CastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Holds no state; every method builds fresh target objects, so one instance can be reused across
 * orders.
 */
public class PopdetailTransferImpl implements PopdetailTransfer {

	/**
	 * Builds a PopDetail from an order-centre sale record: name, tag and memo fields are renamed
	 * on the way (popEventName into popEventScdName, popPolicyMemo into popMemo) and BigDecimal
	 * amounts become doubles.
	 */
	@Override
	public PopDetail transferPopDetail(SaleOrderDetailPopModel pop) {
		PopDetail posP = new PopDetail();
		posP.setPopEventBillId(pop.getPopEventBillId());
		posP.setPopEventType(pop.getPopEventType());
		posP.setGoodsRow(pop.getRowNo());
		
		posP.setPopEventScdName(pop.getPopEventName());
		posP.setPopPolicyTag(pop.getPopTag());
		posP.setPopPolicySymbol(pop.getPopPolicySymbol());
		
		posP.setPopEventLevel(pop.getPopEventLevel());
		posP.setPopDescribe(pop.getPopDescribe());
		posP.setPopPolicyType(pop.getPopPolicyType());
		// Gift allotment, freight and discount amounts pass through CastUtil.castDouble because
		// PopDetail keeps money as double.
		posP.setGiftallotAmount(CastUtil.castDouble(pop.getGiftAllotAmount()));
		
		posP.setDiscountShare(pop.getDiscountShare());
		posP.setPopEventScd(pop.getPopEventScd());
		posP.setFreightAmount(CastUtil.castDouble(pop.getFreightAmount()));
		posP.setFreightMode(pop.getFreightMode());
		
		posP.setPopSeqNo(pop.getPopSeqno());
		posP.setPopPolicyId(pop.getPopPolicyId());
		posP.setPopSelect(pop.getPopSelect());
		
		posP.setPopPolicyGroup(pop.getPopPolicyGroup());
		posP.setPopMode(pop.getPopMode());
		posP.setPopEventId(pop.getPopEventId());
		posP.setDiscountAmount(CastUtil.castDouble(pop.getDiscountAmount()));
		posP.setPopCouponExclude(pop.getPopCouponExclude());
		
		// The source's policy memo lands in popMemo, not popPolicyMemo;
		// transferSaleOrderDetailPopModel maps it back the same way, so the two stay symmetric.
		posP.setPopMemo(pop.getPopPolicyMemo());
		posP.setPopEventBillType(pop.getPopEventBillType());
		posP.setPopQty(pop.getPopQty());		
		return posP;
	}
	
	/**
	 * Same mapping as the SaleOrderDetailPopModel overload except that the bill id comes from
	 * popPolicyNo, which OrdersDetailPopModel uses in place of popEventBillId.
	 */
	@Override
	public PopDetail transferPopDetail(OrdersDetailPopModel pop) {
		PopDetail posP = new PopDetail();
		posP.setPopEventBillId(pop.getPopPolicyNo());
		posP.setPopEventType(pop.getPopEventType());
		posP.setGoodsRow(pop.getRowNo());
		
		posP.setPopEventScdName(pop.getPopEventName());
		posP.setPopPolicyTag(pop.getPopTag());
		posP.setPopPolicySymbol(pop.getPopPolicySymbol());
		
		posP.setPopEventLevel(pop.getPopEventLevel());
		posP.setPopDescribe(pop.getPopDescribe());
		posP.setPopPolicyType(pop.getPopPolicyType());
		posP.setGiftallotAmount(CastUtil.castDouble(pop.getGiftAllotAmount()));
		
		posP.setDiscountShare(pop.getDiscountShare());
		posP.setPopEventScd(pop.getPopEventScd());
		posP.setFreightAmount(CastUtil.castDouble(pop.getFreightAmount()));
		posP.setFreightMode(pop.getFreightMode());
		
		posP.setPopSeqNo(pop.getPopSeqno());
		posP.setPopPolicyId(pop.getPopPolicyId());
		posP.setPopSelect(pop.getPopSelect());
		
		posP.setPopPolicyGroup(pop.getPopPolicyGroup());
		posP.setPopMode(pop.getPopMode());
		posP.setPopEventId(pop.getPopEventId());
		posP.setDiscountAmount(CastUtil.castDouble(pop.getDiscountAmount()));
		posP.setPopCouponExclude(pop.getPopCouponExclude());
		
		posP.setPopMemo(pop.getPopPolicyMemo());
		posP.setPopEventBillType(pop.getPopEventBillType());
		posP.setPopQty(pop.getPopQty());		
		return posP;
	}

	/**
	 * Reverse of the OrdersDetailPopModel overload: the bill id goes back into popPolicyNo and
	 * popMemo back into popPolicyMemo; unlike transferSaleOrderDetailPopModel, popFlag is not
	 * carried over.
	 */
	@Override
	public OrdersDetailPopModel transferOrdersDetailPopModel(PopDetail posP, Goods goods) {
		OrdersDetailPopModel pop = new OrdersDetailPopModel();
		pop.setPopPolicyNo(posP.getPopEventBillId());
		
		pop.setPopEventName(posP.getPopEventScdName());
		pop.setPopTag(posP.getPopPolicyTag());
		pop.setPopEventType(posP.getPopEventType());
		pop.setPopPolicySymbol(posP.getPopPolicySymbol());
		// Level and goods row are narrowed with an (int) cast because the order-centre model
		// stores them as int.
		pop.setPopEventLevel((int)posP.getPopEventLevel());
		pop.setRowNo((int)posP.getGoodsRow());
		pop.setPopDescribe(posP.getPopDescribe());
		pop.setPopPolicyType(posP.getPopPolicyType());
		
		// BigDecimal.valueOf(double) goes through Double.toString, so a discount of 0.1 becomes
		// exactly 0.1 rather than the long binary expansion new BigDecimal(0.1) would give.
		pop.setGiftAllotAmount(BigDecimal.valueOf(posP.getGiftallotAmount()));
		pop.setDiscountShare(posP.getDiscountShare());
		pop.setPopEventScd(posP.getPopEventScd());
		pop.setFreightAmount(BigDecimal.valueOf(posP.getFreightAmount()));
		pop.setFreightMode(posP.getFreightMode());
		
		pop.setPopSeqno(posP.getPopSeqNo());
		pop.setPopPolicyId(posP.getPopPolicyId());
		pop.setPopSelect(posP.getPopSelect());
		
		pop.setPopPolicyGroup(posP.getPopPolicyGroup());
		pop.setPopMode(posP.getPopMode());
		pop.setPopEventId(posP.getPopEventId());
		pop.setDiscountAmount(BigDecimal.valueOf(posP.getDiscountAmount()));
		
		pop.setPopCouponExclude(posP.getPopCouponExclude());
		pop.setPopPolicyMemo(posP.getPopMemo());
		pop.setPopEventBillType(posP.getPopEventBillType());
		pop.setPopQty(posP.getPopQty());
		return pop;
	}
	
	/**
	 * Builds the promotion-centre record for one goods line; unlike the other mappings it takes
	 * the row number from goods.getFlowId() and the terminal number and serial from the order, so
	 * the result is tied to the current sale.
	 */
	@Override
	public SellPopDetail transferSellPopDetail(PopDetail posP, Order order, Goods goods) {
		SellPopDetail p = new SellPopDetail();
		p.setPopMode(posP.getPopMode());
        p.setPopSeqNo(posP.getPopSeqNo());
        p.setPopEventBillId(posP.getPopEventBillId());
        p.setPopEventId(posP.getPopEventId());
        p.setPopEventLevel(posP.getPopEventLevel());
        p.setPopPolicyId(posP.getPopPolicyId());
        p.setPopPolicyType(posP.getPopPolicyType());
        p.setPopPolicyGroup(posP.getPopPolicyGroup());
        p.setPopEventType(posP.getPopEventType());
        p.setPopPolicySymbol(posP.getPopPolicySymbol());
        p.setPopDescribe(posP.getPopDescribe());
        p.setPopSelect(posP.getPopSelect());
        p.setPopCouponExclude(posP.getPopCouponExclude());
        p.setDiscountAmount(posP.getDiscountAmount());
        p.setDiscountShare(posP.getDiscountShare());
        p.setFreightMode(posP.getFreightMode());
        p.setFreightAmount(posP.getFreightAmount());
        p.setPopEventScd(posP.getPopEventScd());
        p.setPopEventScdName(posP.getPopEventScdName());
        // Both memo fields are copied separately here, so the promotion centre receives
        // popPolicyMemo and popMemo as they stand on the PopDetail.
        p.setPopPolicyMemo(posP.getPopPolicyMemo());
        p.setPopPolicyTag(posP.getPopPolicyTag());
        p.setGiftallotAmount(posP.getGiftallotAmount());
        p.setPopMemo(posP.getPopMemo());
        p.setPopEventBillType(posP.getPopEventBillType());
        p.setPopQty(posP.getPopQty());
        p.setRowNo(goods.getFlowId());
        p.setTerminalNo(order.getTerminalNo());
        p.setTerminalSno(order.getTerminalSno());
        p.setStaDate(posP.getStaDate());
        p.setEndDate(posP.getEndDate());
        p.setPopFlag(posP.getPopFlag());
        p.setPopGrp(posP.getPopGrp());
        p.setPopGrpShare(posP.getPopGrpShare());
		return p;
	}
	
	/**
	 * Null or empty input returns null, not an empty list, so callers must null-check; otherwise
	 * one PopDetail per element in the same order.
	 */
	@Override
	public List<PopDetail> transferPopDetail2(List<SellPopDetail> sellPopDetails) {
		if(sellPopDetails == null || sellPopDetails.size() == 0){
			return null;
		}
		List<PopDetail> popDetails = new ArrayList<>();
		for(SellPopDetail sellPopDetail: sellPopDetails){
			PopDetail popDetail = transferPopDetail2(sellPopDetail);
			popDetails.add(popDetail);
		}
		return popDetails;
	}

	/**
	 * Inverse of transferSellPopDetail; the goods row is read from the SellPopDetail's own
	 * goodsRow rather than from a Goods flow id.
	 */
	@Override
	public PopDetail transferPopDetail2(SellPopDetail p) {
		PopDetail posP = new PopDetail();
		posP.setPopMode(p.getPopMode());
        posP.setPopSeqNo(p.getPopSeqNo());
        posP.setPopEventBillId(p.getPopEventBillId());
        posP.setPopEventId(p.getPopEventId());
        posP.setPopEventLevel(p.getPopEventLevel());
        posP.setPopPolicyId(p.getPopPolicyId());
        posP.setPopPolicyType(p.getPopPolicyType());
        posP.setPopPolicyGroup(p.getPopPolicyGroup());
        posP.setPopEventType(p.getPopEventType());
        posP.setPopPolicySymbol(p.getPopPolicySymbol());
        posP.setPopDescribe(p.getPopDescribe());
        posP.setPopSelect(p.getPopSelect());
        posP.setPopCouponExclude(p.getPopCouponExclude());
        posP.setDiscountAmount(p.getDiscountAmount());
        posP.setDiscountShare(p.getDiscountShare());
        posP.setFreightMode(p.getFreightMode());
        posP.setFreightAmount(p.getFreightAmount());
        posP.setPopEventScd(p.getPopEventScd());
        posP.setPopEventScdName(p.getPopEventScdName());
        posP.setPopPolicyMemo(p.getPopPolicyMemo());
        posP.setPopPolicyTag(p.getPopPolicyTag());
        posP.setGiftallotAmount(p.getGiftallotAmount());
        posP.setPopMemo(p.getPopMemo());
        posP.setPopEventBillType(p.getPopEventBillType());
        posP.setPopQty(p.getPopQty());
        posP.setStaDate(p.getStaDate());
        posP.setEndDate(p.getEndDate());
        posP.setGoodsRow(p.getGoodsRow());
        posP.setPopGrp(p.getPopGrp());
        posP.setPopGrpShare(p.getPopGrpShare());
        posP.setPopFlag(p.getPopFlag());
        
        // For recommendation-group entries the display text is rebuilt from the policy memo,
        // overwriting the popDescribe copied above.
        if(YPopStatusType.pop_policy_group_recommend.equals(posP.getPopPolicyGroup())) {
        	// The "code:" and "name:" markers are stripped before the recommendation prefix is
        	// added; a memo of "code:123name:Milk" becomes "123Milk" after the prefix.
        	String s = StringUtils.remove(p.getPopPolicyMemo(), "code:");
			s = StringUtils.remove(s, "name:");
        	posP.setPopDescribe("商品推荐："+s);
        }
        
		return posP;
	}

	/**
	 * Copies only the five fields the app view carries: discount amount, description, policy
	 * group, symbol and type.
	 */
	@Override
	public PopDetailForApp transferAppPopDetail(SellPopDetail pop) {
		PopDetailForApp popApp = new PopDetailForApp();
		popApp.setDiscountAmount(pop.getDiscountAmount());
		popApp.setPopDescribe(pop.getPopDescribe());
		popApp.setPopPolicyGroup(pop.getPopPolicyGroup());
		popApp.setPopPolicySymbol(pop.getPopPolicySymbol());
		popApp.setPopPolicyType(pop.getPopPolicyType());
		return popApp;
	}


	/**
	 * Converts each PopDetail for the promotion centre, sharing the same order and goods for every
	 * element; null or empty input returns null.
	 */
	@Override 
	public List<SellPopDetail> transferSellPopDetail(List<PopDetail> popDetails, Order order, Goods goods) {
		if(popDetails == null || popDetails.size() == 0){
			return null;
		}
		List<SellPopDetail> sellPopDetails = new ArrayList<>();
		for(PopDetail popDetail: popDetails){
			// 过滤条码折扣类
			if(YPopStatusType.pop_policy_group_barcode_discA.equals(popDetail.getPopPolicyGroup())
					|| YPopStatusType.pop_policy_group_barcode_discB.equals(popDetail.getPopPolicyGroup())) {
				continue;
			}
			SellPopDetail sellPopDetail = transferSellPopDetail(popDetail,order, goods);
			sellPopDetails.add(sellPopDetail);
		}
		return sellPopDetails;
	}

	/**
	 * Only a null detail or a discount of zero or less gives false; every detail with a positive
	 * discount gives true, whatever its policy group, including null and the coupon group.
	 */
	@Override
	public boolean isNeedMerge(PopDetail pop) {
		if(pop == null){
			return false;
		}
		if(pop.getDiscountAmount() <= 0){
			return false;
		}
		if(null == pop.getPopPolicyGroup()){
			return true;
		}
		if(pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_aeoncoupon)){
			return true;
		}
		return true;
	}

	/**
	 * Adds each PopDetail directly, with no copying, because PopDetail is usable as a
	 * PopDetailForPos; an empty input gives an empty list rather than null, and a null input is
	 * not guarded.
	 */
	@Override
	public List<PopDetailForPos> transferPopForPos(List<PopDetail> popdetails) {
		List<PopDetailForPos> pops =  new ArrayList<>();
		for(PopDetail pop: popdetails){
			pops.add(pop);
		}
		return pops;
	}


	/**
	 * Null or empty input returns null; each element is mapped with the same goods.
	 */
	@Override
	public List<OrdersDetailPopModel> transferOrdersDetailPopModel(Goods goods, List<PopDetail> popDetails) {
		if(popDetails == null || popDetails.size() == 0){
			return null;
		}
		List<OrdersDetailPopModel> saleOrderDetailPops = new ArrayList<>();
		for(PopDetail popDetail: popDetails){
			OrdersDetailPopModel saleOrderDetailPop = transferOrdersDetailPopModel(popDetail,goods);
			saleOrderDetailPops.add(saleOrderDetailPop);
		}
		return saleOrderDetailPops;
	}
	
	/**
	 * The shop code is stamped on each result after conversion because the single-item mapping
	 * takes no shop code; null or empty input returns null.
	 */
	@Override
	public List<SaleOrderDetailPopModel> transferSaleOrderDetailPopModel(Goods goods, List<PopDetail> popDetails, String shopCode) {
		if(popDetails == null || popDetails.size() == 0){
			return null;
		}
		List<SaleOrderDetailPopModel> saleOrderDetailPops = new ArrayList<>();
		for(PopDetail popDetail: popDetails){
			SaleOrderDetailPopModel saleOrderDetailPop = transferSaleOrderDetailPopModel(popDetail,goods);
			saleOrderDetailPop.setShopCode(shopCode);
			saleOrderDetailPops.add(saleOrderDetailPop);
		}
		return saleOrderDetailPops;
	}

	/**
	 * Mirror of transferPopDetail(SaleOrderDetailPopModel), but the row number comes from
	 * goods.getFlowId() instead of the PopDetail's goods row, and popFlag is included.
	 */
	@Override
	public SaleOrderDetailPopModel transferSaleOrderDetailPopModel(PopDetail posP, Goods goods) {
		SaleOrderDetailPopModel pop = new SaleOrderDetailPopModel();
		pop.setPopEventBillId(posP.getPopEventBillId());
		
		pop.setPopEventName(posP.getPopEventScdName());
		pop.setPopTag(posP.getPopPolicyTag());
		pop.setPopEventType(posP.getPopEventType());
		pop.setPopPolicySymbol(posP.getPopPolicySymbol());
		pop.setPopEventLevel((int)posP.getPopEventLevel());
		pop.setRowNo(goods.getFlowId());
		pop.setPopDescribe(posP.getPopDescribe());
		pop.setPopPolicyType(posP.getPopPolicyType());
		
		pop.setGiftAllotAmount(BigDecimal.valueOf(posP.getGiftallotAmount()));
		pop.setDiscountShare(posP.getDiscountShare());
		pop.setPopEventScd(posP.getPopEventScd());
		pop.setFreightAmount(BigDecimal.valueOf(posP.getFreightAmount()));
		pop.setFreightMode(posP.getFreightMode());
		
		pop.setPopSeqno(posP.getPopSeqNo());
		pop.setPopPolicyId(posP.getPopPolicyId());
		pop.setPopSelect(posP.getPopSelect());
		
		pop.setPopPolicyGroup(posP.getPopPolicyGroup());
		pop.setPopMode(posP.getPopMode());
		pop.setPopEventId(posP.getPopEventId());
		pop.setDiscountAmount(BigDecimal.valueOf(posP.getDiscountAmount()));
		
		pop.setPopCouponExclude(posP.getPopCouponExclude());
		pop.setPopPolicyMemo(posP.getPopMemo());
		pop.setPopEventBillType(posP.getPopEventBillType());
		pop.setPopQty(posP.getPopQty());
		pop.setPopFlag(posP.getPopFlag());
		return pop;
	}
	
	/**
	 * A null input yields an empty list instead of null, so callers can iterate the result
	 * directly.
	 */
	@Override
	public List<PopGain> sellGainListToPopGainList(List<SellGain> sellGains) {
		List<PopGain> popGainList = new ArrayList<>();
		if(null == sellGains) {
			return popGainList;
		}
		for(SellGain sgain :sellGains) {
			popGainList.add(sellGainToPopGain(sgain));
		} 
		
		return popGainList;
	}

	/**
	 * Copies amount, coupon group, coupon type, deduct money and flag; the SellGain must not be
	 * null.
	 */
	@Override
	public PopGain sellGainToPopGain(SellGain sellGain) {
		PopGain popGain = new PopGain();
		
		popGain.setAmount(sellGain.getAmount());
		popGain.setCouponGroup(sellGain.getCouponGroup());
		popGain.setCouponType(sellGain.getCouponType());
		popGain.setDeductMoney(sellGain.getDeductMoney());
		popGain.setFlag(sellGain.getFlag());
		
		return popGain;
	}
	
	/**
	 * Same contract as sellGainListToPopGainList: null input gives an empty list and order is
	 * preserved.
	 */
	@Override
	public List<PopReverse> sellReverseListToPopReverseList(List<SellReverse> sellReverses) {
		List<PopReverse> popReverseList = new ArrayList<PopReverse>();
		if(null == sellReverses) {
			return popReverseList;
		}
		for(SellReverse sReverse :sellReverses) {
			popReverseList.add(sellReverseToPopReverse(sReverse));
		} 
		
		return popReverseList;
	}

	/**
	 * Only the flag, the khflag and the reverse amount are copied.
	 */
	@Override
	public PopReverse sellReverseToPopReverse(SellReverse sellReverse) {
		PopReverse popReverse = new PopReverse();
		
		popReverse.setFlag(sellReverse.getFlag());
		popReverse.setKhflag(sellReverse.getKhflag());
		popReverse.setReverseAmount(sellReverse.getReverseAmount());
		
		return popReverse;
	}

	/**
	 * Null input gives an empty list; each SellUse is mapped in order through sellUseToPopUse.
	 */
	@Override
	public List<PopUse> sellUseListToPopUseList(List<SellUse> sellUses) {
		List<PopUse> popUseList = new ArrayList<>();
		if(null == sellUses) {
			return popUseList;
		}
		for(SellUse suse :sellUses) {
			popUseList.add(sellUseToPopUse(suse));
		} 
		
		return popUseList;
	}
	/**
	 * Besides the coupon fields it copies cash cost, original amount and the policy and event ids,
	 * so a use can be traced back to the promotion that produced it.
	 */
	@Override
	public PopUse sellUseToPopUse(SellUse sellUse) {
		PopUse popUse = new PopUse();
		popUse.setAmount(sellUse.getAmount());
		popUse.setCouponGroup(sellUse.getCouponGroup());
		popUse.setCouponType(sellUse.getCouponType());
		popUse.setFlag(sellUse.getFlag());
		popUse.setCashCost(sellUse.getCashCost());
		popUse.setOriAmount(sellUse.getOriAmount());
		popUse.setPolicyId(sellUse.getPolicyId());
		popUse.setEventId(sellUse.getEventId());
		
		return popUse;
	}
}
