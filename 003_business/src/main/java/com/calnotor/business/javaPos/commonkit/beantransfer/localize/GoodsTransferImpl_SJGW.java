/*
 * Converts goods lines to and from promotion-centre sell-detail records, and merges identical
 * goods lines before they are sent. transferSellDetail builds a SellDetail from a Goods and its
 * Order. A chain of checks assigns the flag and the pop tag, and later checks override earlier
 * ones. Promotion, coupon and synthetic manual-discount entries are then appended. transferGoods
 * reads the centre's answer back into the same Goods, clearing and rebuilding its promotion and
 * coupon lists and its discount totals. combineSameGoods folds mergeable lines together, sorts the
 * result with the inherited sortGoodsList, and lets combineToTop move the last merged line to the
 * end and renumber flow ids. transferGoodsInfoToGoods fills a Goods from master data, and the
 * inherited popdetailTransfer and couponTransfer helpers convert individual promotion and coupon
 * entries.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.ManipulateStr;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransferImpl;
import com.calnotor.business.javaPos.struct.CouponUse;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponGain;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponUse;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail;
import com.calnotor.business.util.DataExchageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

public class GoodsTransferImpl_SJGW extends GoodsTransferImpl{
	
    /**
     * Used only to log the original row number while a sell detail is being built.
     */
    private static final Logger log = LoggerFactory.getLogger(GoodsTransferImpl_SJGW.class);

	//将合并过的商品挪到列表末尾，并重新编排流水号
	public List<Goods> combineToTop(List<Goods> goods, String hhguid)
	{			
		// index stays 0 when no guid matches, so in that case the first element is swapped with
		// the last. When several guids match, the scan keeps the last matching position.
		int index = 0;
		// combineSameGoods passes an empty hhguid when nothing merged, and the list then comes
		// back with its order and flow ids untouched.
		if(StringUtils.isNotEmpty(hhguid))
		{
			for(int i = 0; i < goods.size(); i++) {
				if(hhguid.equals(goods.get(i).getGuid()))
					index = i;
			}
			// Swapping rather than moving means the former last element takes the merged line's
			// old slot. Example: [A, B, C, D] with B merged becomes [A, D, C, B], and the flow ids
			// are then rewritten to 1, 2, 3, 4 in that order.
			Collections.swap(goods, index, goods.size() - 1);			
			// Flow ids are 1-based and replace any earlier numbering, so the RowNo later sent for
			// each line follows this new order.
			for(int i = 0; i < goods.size(); i++) 
				goods.get(i).setFlowId(i + 1);			
		}
		return goods;
	}
	
	
	/**
	 * Overrides the base conversion. The Goods is read and also changed: its temporary pop details
	 * are reset and its Klm is rewritten. When adjusted discounts are removed and OrderDiscSeq is
	 * not 2, its manual order discounts are zeroed. Flag and pop tag are plain assignments made in
	 * sequence, so the last rule that matches decides the value sent.
	 */
	@Override
	public SellDetail transferSellDetail(Goods goods, Order order,boolean isRemoveAdjustDisc,boolean isNewCalcId,boolean isNeedPopDetail,boolean isPrecision) {
		
		// A fresh empty list is set on every call, so nothing left from an earlier conversion of
		// this line survives.
		goods.setTempPopDetails(new ArrayList<PopDetail>());
		
		SellDetail sellDetail = new SellDetail();
		// The same flow id is stamped as RowNo on every synthetic discount entry below, which ties
		// those entries to this line.
		sellDetail.setRowNo(goods.getFlowId());
		sellDetail.setFlag(goods.getFlag());
		// A non-blank SGoodsSno gives flag 3, but any later flag rule still overwrites it.
		if(StringUtils.isNotBlank(goods.getSGoodsSno())) {
			sellDetail.setFlag("3");
		}
		// Klm starts as the season value, which is also sent as the counter. For a staff sale it
		// may later become STAFF.
		sellDetail.setKlm(goods.getSeason());//营业员编号
	    // This original bill number is replaced at the end of the method by the order's origin
	    // flow number.
	    sellDetail.setOriginalBillNo(order.getOriginSeqNo());
	    if (goods.getOriginalFlowId() != null) sellDetail.setOriginalRowNo(goods.getOriginalFlowId());
	    log.info(">>>>>>>>>>sellDetail.setOriginalRowNo==>{}",sellDetail.getOriginalRowNo());
		sellDetail.setGz(goods.getOrgCode());
		sellDetail.setMarket(order.getShopCode());
		sellDetail.setContract(goods.getContractCode());
		sellDetail.setItemCode(goods.getGoodsCode());
		sellDetail.setItemName(goods.getGoodsName());
		sellDetail.setBarcode(goods.getBarNo());
		sellDetail.setUnitcode(goods.getGoodsUid());
		sellDetail.setFactor(goods.getPartsNum());
		sellDetail.setBrand(goods.getBrandCode());    
		sellDetail.setCategory(goods.getCategoryCode());
		sellDetail.setQty(goods.getQty());
		sellDetail.setPrice(goods.getSalePrice());
		sellDetail.setListAmount(goods.getSaleValue());
		sellDetail.setTotalDiscount(goods.getTotalDiscountValue());
		sellDetail.setSaleAmount(goods.getSaleAmount());
		sellDetail.setNojf(goods.getNojf());
		sellDetail.setManaUnit(order.getErpCode());
	    sellDetail.setCounter(goods.getSeason());
		sellDetail.setSupplier(goods.getVenderCode());
		sellDetail.setQtyrecalc(goods.getQtyrecalc());
		// Under the new calculation the previous recalc amount and event id are left unset, so the
		// centre recalculates them. qtyrecalc itself is copied in both cases.
		if (!isNewCalcId){
	    	sellDetail.setQtyrecalcAmount(goods.getQtyrecalcAmount());
	    	sellDetail.setQtyrecalcEvtid(goods.getQtyrecalcEvtid());
	    }
		
		//处理不参与赠送的标识
	    if (goods.getIsNoBackGift()){
	    	// Pop tags are checked in a fixed order and the last match wins: Y, then S, M, G and
	    	// PRESALE, then a discount flag of 0 or 1. Example: a staff-card order in group buy
	    	// for a type 32 item ends with G. The flag 0 set here is also overridden by any later
	    	// flag rule.
	    	sellDetail.setPopTag("Y");
	    	sellDetail.setFlag("0");
	    }
		
		//处理员工销售标识
		if (StringUtils.isNotBlank(order.getStaffCardNo())) {
			// A staff card number on the order replaces Y with S.
			sellDetail.setPopTag("S");
		}
		if("32".equals(goods.getGoodsType())) {//定制商品
			sellDetail.setPopTag("M");//非价格类的信息标识，定制为M
		}
		//处理团购标识
		if (order.getHasGroupBuy()) {
			sellDetail.setPopTag("G");
		}
		
		//处理预购销售标识
		if ("YS1".equals(order.getOrderType())) {
			sellDetail.setPopTag("PRESALE");
		}
		
		//非价格类优惠标识
		if (StringUtils.isNotBlank(goods.getDiscountFlag())
				&&("0".equals(goods.getDiscountFlag()) || "1".equals(goods.getDiscountFlag()))) {
			// Only the values 0 and 1 are copied, and either one replaces every tag chosen above.
			sellDetail.setPopTag(goods.getDiscountFlag());
		}
		//4:不参与促销商品
		if(SellType.NOPOP(order.getOrderType())) {
			// Flag rules from here on run in this order: Z for no-promotion order types, J for Z1
			// and Z2, J for pop mode 3, Z for pop mode 4, Z for the special consumer type, the
			// scale flags, J again for pop mode 3, the goods' pop flag, Z again, and T for login
			// mode 2 last.
			sellDetail.setFlag("Z");
		}
		
		//Z1:展示获取 Z2：重新获取促销 ｛不传送小票，也不传优惠｝
		if("Z1".equals(order.getOrderType()) ||
				"Z2".equals(order.getOrderType())) {
			sellDetail.setFlag("J");
		}
		
		if(3 == order.getPopMode()) {//正常促销模式时，传送优惠，不传送小票（强制J标识）
			sellDetail.setFlag("J");
		}
		if(4 == order.getPopMode()) {//只传送小票，不传优惠（强制Z标识）
			// Pop mode 4 forces Z, but the consumer-type and scale rules that follow can still
			// replace it.
			sellDetail.setFlag("Z");
		}
		
		// A consumer record of this type forces Z whatever the pop mode. A null consumer record
		// skips the check.
		if(null != order.getConsumersData() && 
				"MOHO".equals(order.getConsumersData().getConsumersType())) {
			sellDetail.setFlag("Z");	
		}
		
		// Scale-coded lines take their flag from YpopDzcMode. Mode 0 gives 1 and mode 1 gives 4.
		// Modes 2 and 3 give 1 unless the EWC amount and count pick E, Y or 5 below. Any other
		// mode leaves the earlier flag in place.
		if ("Y".equals(goods.getEscaleFlag())) {//打电子秤码
			if(0 == order.getSysPara().getYpopDzcMode()) {//不做特殊化处理
				sellDetail.setFlag("1");
			}
			if(1 == order.getSysPara().getYpopDzcMode()) {//混合标识模式
					sellDetail.setFlag("4");
			}
			else if(2 == order.getSysPara().getYpopDzcMode() || 3 == order.getSysPara().getYpopDzcMode()){
				//默认传1标识
				sellDetail.setFlag("1");
				//赠品促销品项，走超市销售逻辑，不赠券
				if(goods.getEWCCodeAmount() > 0 && goods.getEWCCodeNum() <=0) {
					// A positive amount with no count (count zero or negative) gives flag E. Under
					// the new calculation the quantity becomes the recalc quantity, the sale
					// amount becomes the EWC amount, and qtyrecalc is zeroed.
					sellDetail.setFlag("E");
					//重算处理
					if(isNewCalcId) {
						sellDetail.setQty(goods.getQuantityRecalc());//新算法时金额不重新计算为老促销金额，直接传给中台去计算
						sellDetail.setSaleAmount(goods.getEWCCodeAmount());
						sellDetail.setQtyrecalc(0);
					}
					if(ManipulatePrecision.doubleCompare(goods.getListPrice(), 0, 2) == 0) {
						// A list price of 0, compared at two decimals, replaces E with Y.
						sellDetail.setFlag("Y");//原价为0时传“Y“标识
					}
				}else if(goods.getEWCCodeAmount() > 0 && goods.getEWCCodeNum() > 0) {
					// When both amount and count are positive the line is a reweighed one and gets
					// flag 5. The quantity is the EWC count, the list amount and the recalc amount
					// are the EWC amount, and the price is the list price.
					sellDetail.setFlag("5");//重秤处理
					sellDetail.setQty(goods.getEWCCodeNum());
					sellDetail.setListAmount(goods.getEWCCodeAmount());//促销价传给 返回中台
					sellDetail.setPrice(goods.getListPrice());
					sellDetail.setQtyrecalcAmount(goods.getEWCCodeAmount());//传给中台重算
					if(3 == order.getSysPara().getYpopDzcMode()) {//电子秤处理逻辑
						// Mode 3 also marks isdzc as P, or as Z when the order is in pop mode 3.
						// If the list price is positive and below the sale price, the amount is
						// recomputed from the list price: list 10.00, sale 12.00 and count 1.5
						// give a list amount and recalc amount of 15.00. With a zero list price
						// the sale price is sent as the price instead.
						sellDetail.setIsdzc("P");//0元电子秤
						if(3 == order.getPopMode()) {//正常模式
							sellDetail.setIsdzc("Z");//0元电子秤
						}
						if(ManipulatePrecision.doubleCompare(goods.getListPrice(), 0, 2) > 0) {//售价高于原价时按原价计算金额
							if(goods.getSalePrice() > goods.getListPrice()) {
								sellDetail.setListAmount(ManipulatePrecision.doubleConvert(goods.getListPrice() * goods.getEWCCodeNum()));
								sellDetail.setQtyrecalcAmount(sellDetail.getListAmount());
							}
						}else {//原价为0，价格传售价
							sellDetail.setPrice(goods.getSalePrice());
						}
					}
				}
			}
		}
		//订单促销 以小票模式传送到C_BILL_FLAG字段,标识为J(销售)的样式传送促销中台
		if(order.getPopMode() == 3) {
			// Repeating the pop mode 3 rule after the scale block makes J override the scale flags
			// 1, 4, E, Y and 5 as well. In this mode the E amount adjustment below therefore
			// applies only if a later rule sets E again.
			sellDetail.setFlag("J");
		}
		
		//后台禁单优惠政策
		if(StringUtils.isNotBlank(goods.getPopFlag()) && !"7".equals(goods.getFlag())) {
			// The goods' own pop flag wins over everything above, unless the goods flag is 7.
			sellDetail.setFlag(goods.getPopFlag());
		}
		
		if(SellType.NOPOP(order.getOrderType()) && !SellType.ISEXERCISE(order.getOrderType())) {//不执行本次重算促销
			// Unlike the first no-promotion check, this one exempts exercise order types, so those
			// keep the flag chosen above.
			sellDetail.setFlag("Z");
		}
		if(null != order.getConsumersData() && StringUtils.isNotBlank(order.getConsumersData().getLoginMode())
				&& "2".equals(order.getConsumersData().getLoginMode())) {
			// Login mode 2 is the last rule, so T overrides every other flag.
			sellDetail.setFlag("T");
		}
		boolean isSpecifyBack = false; // 是否指定退货
        boolean isHaveBarcodeDisc = false ;
		if(SellType.ISBACK(order.getOrderType())) { // 退货
			if(StringUtils.isNotBlank(order.getOriginTerminalSno())) {
				// A return counts as a specified return only when the order carries an origin
				// terminal serial number. Such returns reuse the original sale's promotion entries
				// below.
				isSpecifyBack = true;
			}
		}
		
		if("E".equals(sellDetail.getFlag()) && !isSpecifyBack && 
				ManipulatePrecision.doubleCompare(order.getRemainValue(), 0, 2) > 0){
			// For E lines outside specified returns, on orders whose remaining value is positive
			// at two decimals, the list amount becomes the EWC amount.
			sellDetail.setListAmount(goods.getEWCCodeAmount());
		}
		
		if("2".equals(goods.getGoodsType())) {//搭配商品
			// Type 2 lines send their parent goods code as the counter instead of the season.
			sellDetail.setCounter(goods.getParentGoodsCode());
		}
		
		if (order.getStaffSale()) {
			// 检查是否有其它员工优惠，有则原营业员丢失
			 if (goods.getTempZzkDiscount() == 0 && goods.getTempZzrDiscount() == 0 
			        && goods.getTempZrDiscount() == 0 && goods.getTempZkDiscount() == 0) {
		    	// Klm becomes STAFF only when all four manual discounts are exactly zero. If any
		    	// of them is non-zero, or the sale is not a staff sale, the goods' Klm is cleared
		    	// and the sell detail keeps the season value.
		    	sellDetail.setKlm("STAFF");
		    	goods.setKlm("STAFF");
			}	else {
				goods.setKlm("");	
			}	
		}else {
			goods.setKlm("");	
		}
        // 设置优惠点,如果指定退货,则以原单优惠信息为主
        if(!isSpecifyBack) {
            // 设置单品促销信息
            if(null != goods.getPopDetailsInfo() && goods.getPopDetailsInfo().size() > 0) {        
        		// Outside specified returns, each promotion entry of the goods is converted.
        		// Grant-goods entries are dropped when isRemoveAdjustDisc is set. Barcode A and B
        		// entries are kept and set isHaveBarcodeDisc, which stops the synthetic barcode
        		// and custom-discount entries below from being added. Other entries are dropped
        		// when the new calculation runs without a need for detail.
        		if(null == sellDetail.getSellPopDetails()) {
        			sellDetail.setSellPopDetails(new ArrayList<SellPopDetail>());
        		}
                //优惠
                for(PopDetail p : goods.getPopDetailsInfo()) {
                	//去掉调价优惠
                	if(isRemoveAdjustDisc && YPopStatusType.pop_policy_group_grant_goods.equals(p.getPopPolicyGroup())){
                		continue;
                	}
                    if(YPopStatusType.pop_policy_group_barcode_discA.equals(p.getPopPolicyGroup())||YPopStatusType.pop_policy_group_barcode_discB.equals(p.getPopPolicyGroup())) {
                        isHaveBarcodeDisc = true;
                    } else {
                        // 新算法且不需要优惠明细时不传送重算的优惠
                        if(isNewCalcId && !isNeedPopDetail) {
                            continue;
                        }    
                    }
                    sellDetail.getSellPopDetails().add(popdetailTransfer.transferSellPopDetail(p, order,goods));
                }
            }
        } else {// 指定退货优惠,只有重算时才需要回传原单优惠 

        	// For specified returns every original entry is copied unchanged, but only for lines
        	// whose flag is 0, and the goods flag must be non-null here. Lines with other flags
        	// send no promotion entries.
        	if(SellType.ISBACK(order.getOrderType()) && goods.getFlag().equals("0") && null != goods.getPopDetailsInfo() && goods.getPopDetailsInfo().size() > 0) {
        		if(null == sellDetail.getSellPopDetails()) {
        			sellDetail.setSellPopDetails(new ArrayList<SellPopDetail>());
        		}
                for(PopDetail p : goods.getPopDetailsInfo()) {
                    sellDetail.getSellPopDetails().add(popdetailTransfer.transferSellPopDetail(p, order,goods));
                }
            }
        }

        // 设置优惠券使用点
        if(null != goods.getOutCouponUses() && goods.getOutCouponUses().size() > 0) {
        	// Coupon uses come from OutCouponUses, not from the goods' ordinary coupon-use list.
        	if(null == sellDetail.getCouponUses())
        		sellDetail.setCouponUses(new ArrayList<SellCouponUse>());
            for(CouponUse p : goods.getOutCouponUses()) {
                sellDetail.getCouponUses().add(couponTransfer.transferSellCouponUse(p));
            }
        }

        // 设置整单折扣点
        if(ManipulatePrecision.doubleConvert(
        	goods.getTotalDiscountValue() - goods.getPopDiscountValue(), 2, 1) > 0 || goods.getDisZkl() > 0) {
        	
            // Synthetic manual-discount entries are built when total discount minus promotion
            // discount, rounded to two decimals, is positive, or when DisZkl is positive. Example:
            // a total of 8.50 and a promotion discount of 6.00 leave 2.50, so the block runs.
            // Inside it, only sale order types or orders without an origin sheet number get
            // entries.
            if(null == sellDetail.getSellPopDetails()) {
                sellDetail.setSellPopDetails(new ArrayList<SellPopDetail>());
            }
            // 销售和指定退货才保存整单信息
            if(SellType.ISSALE(order.getOrderType()) || 
               null == order.getOriginIdSheetNo() || 
               order.getOriginIdSheetNo().equals("")) {
            	// 回写金额
            	 if(!isRemoveAdjustDisc) {
            		 // 手工整单折扣
            		 if(ManipulatePrecision.doubleCompare(goods.getTempZzkDiscount(), 0, 2) > 0) {
            			 // 为了记录销售小票,单不设置为PRC1 PRC2
            			 SellPopDetail sellPopDetail = new SellPopDetail();
            			 // Manual order-rate entry: event bill id 0, pop mode 0, and the amount
            			 // rounded to six decimals. Its description joins the configured rate
            			 // text, the order's TempZzk and a percent sign. A non-blank Fdmode
            			 // replaces the PRE:0 memo with the fdmode and fdzkfd values.
            			 sellPopDetail.setPopEventBillId("0");
            			 sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZzkDiscount(),6,1));
            			 sellPopDetail.setPopMode("0");
            			 sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_order);
            			 sellPopDetail.setPopDescribe("["+order.getSysPara().getZpRateDes() + order.getTempZzk()+"%]");
            			 sellPopDetail.setPopMemo("PRE:0");
            			 if(StringUtils.isNotBlank(goods.getFdmode())) {
            				 sellPopDetail.setPopMemo("fdmode:"+goods.getFdmode()+",fdzkfd:"+goods.getFdzkfd());
            			 }
            			 sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_order);
            			 sellPopDetail.setRowNo(goods.getFlowId());
            			 sellDetail.getSellPopDetails().add(sellPopDetail);
            		 }
            		 
            		 // 手工整单减金额
            		 if(ManipulatePrecision.doubleCompare(goods.getTempZzrDiscount(), 0, 2) > 0) {
            			 // 为了记录销售小票,单独保存,不设置为PRC1 PRC2
            			 SellPopDetail sellPopDetail = new SellPopDetail();
            			 // Manual order-amount entry, built the same way but described only by the
            			 // configured amount text.
            			 sellPopDetail.setPopEventBillId("0");
            			 sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getTempZzrDiscount(), 6,1));
            			 sellPopDetail.setPopMode("0");
            			 sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_order);
            			 sellPopDetail.setPopDescribe("["+order.getSysPara().getZpAmountDes()+"]");
            			 sellPopDetail.setPopMemo("PRE:0");
            			 if(StringUtils.isNotBlank(goods.getFdmode())) {
            				 sellPopDetail.setPopMemo("fdmode:"+goods.getFdmode()+",fdzkfd:"+goods.getFdzkfd());
            			 }
            			 sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_order);
            			 sellPopDetail.setRowNo(goods.getFlowId());
            			 sellDetail.getSellPopDetails().add(sellPopDetail);
            		 }
            	 } else {
            		 // 令整单不参与计算（ypopManager-> transferGrant）
            		 String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
            		 sellDetail.setTotalDiscount(ManipulatePrecision.getDetailOverFlow(
							sellDetail.getTotalDiscount() - goods.getTempZzkDiscount() - goods.getTempZzrDiscount(), precisionMode));
					 sellDetail.setSaleAmount(ManipulatePrecision.getDetailOverFlow(
							sellDetail.getSaleAmount() + goods.getTempZzkDiscount() + goods.getTempZzrDiscount(), goods.getPrcutMode())); 
            		 //调价优惠信息修改为组合优惠信息，以小票形式传送回中台
            		 if(!"2".equals(order.getSysPara().getOrderDiscSeq())) {
	            		 // Unless OrderDiscSeq is 2, the goods' zzk and zzr are zeroed before the
	            		 // sum, so AdjustDiscountValue is zk + zr + barcode + fixed. Example: 1.00
	            		 // + 0.50 + 0 + 2.00 gives 3.50. These writes change the caller's Goods.
	            		 goods.setTempZzkDiscount(0.0);//手工整单折扣传送到调价优惠组合信息
	            		 goods.setTempZzrDiscount(0.0);//手工整单减免传送到调价优惠组合信息
	            		 double adjustDiscount = ManipulatePrecision.getDetailOverFlow(
							goods.getTempZkDiscount() + goods.getTempZrDiscount() + goods.getTempZzkDiscount() + goods.getTempZzrDiscount()
								+ goods.getBarcodeDiscount() + goods.getFixedDiscountValue(), precisionMode);
						 goods.setAdjustDiscountValue(adjustDiscount); 
            		 }

            	 }
             
        		 // The entries from here on are built in both branches above, always inside the
        		 // sale or no-origin case. The fixed-discount entry uses the grant-goods group and
        		 // the goods policy type, and carries fdresult and popzkfd in its memo when Fdmode
        		 // is set.
        		 if (ManipulatePrecision.doubleCompare(goods.getFixedDiscountValue(), 0, 2) > 0) {
    	             //手工单品减免
        			 SellPopDetail sellPopDetail = new SellPopDetail();
        			 sellPopDetail.setPopEventBillId("0");
        			 sellPopDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(goods.getFixedDiscountValue(), 6,1));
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
        		 	        		 
        		 //条码折扣(会员返利,会员减免) isHaveBarcodeDisc 是指会员优惠 
        		 if(!isHaveBarcodeDisc && (ManipulatePrecision.doubleCompare(goods.getBarcodeDiscount(), 0, 2) > 0 || goods.getDisZkl() > 0)) {
    	             //会员返利
        			 SellPopDetail sellPopDetail = new SellPopDetail();
        			 // Barcode entry, skipped when the goods already had a barcode A or B
        			 // promotion. DisMode 3 gives group A with prc mode 6, and DisMode 1 gives
        			 // group B with prc mode 6. DisMode 2 sends an amount of 0 with prc mode 5 and
        			 // takes the rate from DisValue. Any other mode leaves group and type unset.
        			 // The description starts as the plain barcode text, and only modes 3 and 2
        			 // replace it.
        			 sellPopDetail.setPopEventBillId("0");
        			 sellPopDetail.setDiscountAmount(ManipulatePrecision.
    	            		  doubleConvert(goods.getBarcodeDiscount(),6,1));
        			 sellPopDetail.setPopMode("0");
        			 sellPopDetail.setPopDescribe(order.getSysPara().getBarCodeDes());
        			 sellPopDetail.setRowNo(goods.getFlowId());
        			 if(goods.getDisMode() == 3) {
        				 sellPopDetail.setPrcMode("6");
        				 sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discA);
            			 sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_barcodeA);
            			 sellPopDetail.setPopDescribe("["+order.getSysPara().getBarCodeDes()+"]");
        			 } else if(goods.getDisMode() == 1) {
        				 sellPopDetail.setPrcMode("6");
        				 sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discB);
            			 sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_barcodeB);
        			 } else if(goods.getDisMode() == 2) {		// 条码折扣在此添加
        				sellPopDetail.setDiscountAmount(0.00);
        	   			sellPopDetail.setPrcMode("5");		// 传回打印比例优惠
        	   			sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discB);
            			sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_barcodeB);
            			sellPopDetail.setDiscountRate(ManipulatePrecision.doubleConvert(goods.getDisValue()));
            			sellPopDetail.setPopDescribe("[条码折扣]");
        			 }
        			 
        			 if(StringUtils.isNotBlank(goods.getFdmode())) {
        				 // A non-blank Fdmode moves the entry to group B whatever the DisMode,
        				 // while keeping the policy type chosen above.
        				 sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discB);
        				 sellPopDetail.setPopMemo("fdmode:"+goods.getFdmode()+",fdzkfd:"+goods.getVipfdzkfd());
        			 }
        			 
        			 sellDetail.getSellPopDetails().add(sellPopDetail);
        		 }
        		 
        		 //手工单品折扣
        		 if(ManipulatePrecision.doubleCompare(goods.getTempZkDiscount(), 0, 2) > 0) {
        			 // Manual single-item rate entry, described by the configured rate text, the
        			 // goods' TempZkl and a percent sign.
        			 SellPopDetail sellPopDetail = new SellPopDetail();
        			 sellPopDetail.setPopEventBillId("0");
        			 sellPopDetail.setDiscountAmount(ManipulatePrecision.
        					 doubleConvert(goods.getTempZkDiscount(),6,1));
        			 sellPopDetail.setPopMode("0");
        			 sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
        			 sellPopDetail.setPopDescribe("["+order.getSysPara().getDpRateDes() + goods.getTempZkl()+"%]");
        			 sellPopDetail.setPopMemo("PRE:0");
        			 if(StringUtils.isNotBlank(goods.getFdmode())) {
        				 sellPopDetail.setPopMemo("fdmode:"+goods.getFdmode()+",fdzkfd:"+goods.getFdzkfd());
        			 }
        			 sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_goods);
        			 sellPopDetail.setRowNo(goods.getFlowId());
        			 sellDetail.getSellPopDetails().add(sellPopDetail);
        		 }
        		 
	            
        		 // 手工单品减免
	        	 if(ManipulatePrecision.doubleCompare(goods.getTempZrDiscount(), 0, 2) > 0) {     			 
        			 // Manual single-item amount entry. It has the same layout as the
        			 // fixed-discount entry but a memo with fdzkfd.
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
	           
        		 //乡镇卡折扣				
        		 if(!isHaveBarcodeDisc && goods.getCustomDiscountValue() > 0) {				
        			 // The custom discount is sent as a barcode A entry with prc mode 6. Like the
        			 // barcode entry, it is suppressed when a barcode promotion was present.
        			 SellPopDetail sellPopDetail = new SellPopDetail();	        			 
        			 sellPopDetail.setPopEventBillId("0");
        			 sellPopDetail.setDiscountAmount(ManipulatePrecision.
         	            		  doubleConvert(goods.getCustomDiscountValue(),6,1));
            		 sellPopDetail.setPopMode("0");
            		 sellPopDetail.setPrcMode("6");
        			 sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_barcode_discA);
        			 sellPopDetail.setPopPolicyType(YPopStatusType.pop_type_barcodeA);
        			 sellPopDetail.setPopDescribe("["+order.getSysPara().getBarCodeDes()+"]");
            		 sellPopDetail.setRowNo(goods.getFlowId());
            		 sellDetail.getSellPopDetails().add(sellPopDetail);
        		 }
	        		 
        		 //大优惠卡单品折扣
	        	if (goods.getMealDiscountValue() > 0) {
	        		// Meal-card entry: memo PRE:1, with no description and no policy type.
	        		SellPopDetail sellPopDetail = new SellPopDetail();		               
	        		sellPopDetail.setPopEventBillId("0");
	        		sellPopDetail.setDiscountAmount(ManipulatePrecision.
        					 doubleConvert(goods.getMealDiscountValue(),6,1));
	        		sellPopDetail.setPopMode("0");
	        		sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
	                sellPopDetail.setPopMemo("PRE:1");						                     
	                sellPopDetail.setRowNo(goods.getFlowId());
	        		sellDetail.getSellPopDetails().add(sellPopDetail);
	        	 }
	        	
	            //学生卡优惠
	        	if(goods.getStudentCardDiscountValue() > 0) {				                 			 
	        		// Student-card entry. Its description appends the raw, unrounded discount
	        		// value and a dollar sign to the configured text.
	        		SellPopDetail sellPopDetail = new SellPopDetail();     			 
	        		sellPopDetail.setPopEventBillId("0");
	        		sellPopDetail.setDiscountAmount(ManipulatePrecision.
	        				doubleConvert(goods.getStudentCardDiscountValue(),6,1));
	        		sellPopDetail.setPopMode("0");
	        		sellPopDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_aeoncoupon);
	        		sellPopDetail.setPopDescribe("[" + order.getSysPara().getXzkDes() + goods.getStudentCardDiscountValue() + "$]");
	        		sellPopDetail.setPopMemo("PRE:1");						                     
	        		sellPopDetail.setRowNo(goods.getFlowId());
	        		sellDetail.getSellPopDetails().add(sellPopDetail);
	        	}
            }
        }
        
        // 指定退货的小票信息
        sellDetail.setOriginalBillNo(order.getOriginFlowNo());
        // The origin flow number has just replaced the bill number set earlier. The original row
        // is the goods' original flow id, or its own flow id when that is null or 0. Example: flow
        // id 4 with no original flow id sends 4.
        if (goods.getOriginalFlowId()!=null) sellDetail.setOriginalRowNo(goods.getOriginalFlowId());
        if (goods.getOriginalFlowId()==null||goods.getOriginalFlowId()==0) {
        	sellDetail.setOriginalRowNo(goods.getFlowId());  
        }
		return sellDetail;
	}
	
	/**
	 * Lines that pass the eligibility test are added into the first kept line they match. Eligible
	 * lines with no match are kept as the caller's own objects. Ineligible lines are passed
	 * through deepClone and have their zero promotion entries dropped. Only the guid of the last
	 * merge target reaches combineToTop.
	 */
	public List<Goods> combineSameGoods(List<Goods> goodslist,boolean checkGoodsType){
		
		List<Goods> newGoodsList = new ArrayList<Goods>();
		// Stays empty when no merge happens, so combineToTop leaves the sorted list alone.
		String hhguid = "";
		// 如果商品品项相同则合并
		for (Goods salegoods : goodslist) {
			String goodsType = salegoods.getGoodsType();			
			// Without the type check every line counts as type 0, so lines of any type can merge.
			if(!checkGoodsType){//是否判断品项类型
				goodsType = "0";//全部处理为普通品项
			}

			// 空列表初始化
			if (null == salegoods.getPopDetailsInfo()) salegoods.setPopDetailsInfo(new ArrayList<>());
			// Null lists are replaced on the input objects themselves, so the merge loops below
			// can iterate without null checks.
			if (null == salegoods.getCouponUses()) salegoods.setCouponUses(new ArrayList<>());
			if (null == salegoods.getCouponGains()) salegoods.setCouponGains(new ArrayList<>());
			if (null == salegoods.getCategoryPropertys()) salegoods.setCategoryPropertys(new ArrayList<>());
			
            // 不能合并的条件
            boolean isMerge = false;
			// A line is eligible when it is type 0, its barcode discount is not positive at two
			// decimals, it has no manual reduction or fixed discount, it is not scale-coded unless
			// gbdzcmlx is 3, its EBillFlowNo is blank, and its quantity is whole. Example: a
			// quantity of 2.0 passes and 1.5 does not.
			if("0".equals(goodsType) && ManipulatePrecision.doubleCompare(salegoods.getBarcodeDiscount(), 0, 2) <= 0  && // 条码折扣(会员优惠)
					!(salegoods.getTempZrDiscount() > 0) && !(salegoods.getFixedDiscountValue() > 0) && // 手工减免 / 乡镇补贴
					(!"Y".equals(salegoods.getEscaleFlag()) || "3".equals(salegoods.getGbdzcmlx())) && // 电子称不合并
					 !StringUtils.isNotBlank(salegoods.getEBillFlowNo()) && (int)(salegoods.getQty()) == salegoods.getQty()){  // 加盟商品不合并
				// Kept lines are searched in order, and the first match takes the merge.
				for (Goods newSg : newGoodsList) {
					String goodsType1 = newSg.getGoodsType();
					if(!checkGoodsType){//是否判断品项类型
						goodsType1 = "0";//全部处理为普通品项
					}
					// A kept line matches when it passes the same tests except the EBillFlowNo
					// one. It must also agree on assistant, goods number, sale price at two
					// decimals, flag, pop flag, org code, TempZkl and category properties. Null
					// and empty count as equal for assistant, pop flag and org code. Goods numbers
					// starting with Z never merge. Flag and goods number must be non-null.
					if("0".equals(goodsType1) && newSg.getTempZrDiscount() == 0 && newSg.getFixedDiscountValue() == 0 &&
							ManipulatePrecision.doubleCompare(newSg.getBarcodeDiscount(), 0, 2) <= 0 && (!"Y".equals(newSg.getEscaleFlag()) || "3".equals(newSg.getGbdzcmlx())) && (int)(newSg.getQty()) == newSg.getQty() &&
							(StringUtils.isEmpty(salegoods.getAssistantId()) && StringUtils.isEmpty(newSg.getAssistantId()) || StringUtils.isNotEmpty(salegoods.getAssistantId()) && salegoods.getAssistantId().equals(newSg.getAssistantId())) && // 营业员相同合并
	                        salegoods.getGoodsNo().equals(newSg.getGoodsNo())  && 
							ManipulatePrecision.doubleCompare(salegoods.getSalePrice(), newSg.getSalePrice(), 2) == 0 && salegoods.getFlag().equals(newSg.getFlag()) && 
							(StringUtils.isEmpty(salegoods.getPopFlag()) && StringUtils.isEmpty(newSg.getPopFlag()) || StringUtils.isNotEmpty(salegoods.getPopFlag()) && StringUtils.isNotEmpty(newSg.getPopFlag()) && salegoods.getPopFlag().equals(newSg.getPopFlag())) && // 禁止优惠标志一致
							(StringUtils.isEmpty(salegoods.getOrgCode()) && StringUtils.isEmpty(newSg.getOrgCode()) || StringUtils.isNotEmpty(salegoods.getOrgCode()) && salegoods.getOrgCode().equals(newSg.getOrgCode())) && // 柜组相同合并
	                        ManipulatePrecision.doubleCompare(salegoods.getTempZkl(), newSg.getTempZkl(), 2) == 0 &&
	                        Convert.isListEqual(salegoods.getCategoryPropertys(), newSg.getCategoryPropertys()) && 
	                        ! salegoods.getGoodsNo().startsWith("Z")) { // 零星商品不合并											                  
				        

				        // 合并优惠明细使用的精度模式
				        String precisionMode = DataExchageUtils.exchangePrecisionMode(salegoods.getPrcutMode());
				        // 累计商品原价
				        newSg.setSaleValue(ManipulatePrecision.getDetailOverFlow(newSg.getSaleValue() + salegoods.getSaleValue(), salegoods.getPrcutMode()));
				        // 累计零售价折扣
				        newSg.setTempZkDiscount(ManipulatePrecision.getDetailOverFlow(newSg.getTempZkDiscount() + salegoods.getTempZkDiscount(), "0"));
				        // 	累计会员优惠  
				        newSg.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(newSg.getBarcodeDiscount() + salegoods.getBarcodeDiscount(), "0"));
				        // 累计手工减免    OK
				        newSg.setTempZrDiscount(ManipulatePrecision.getDetailOverFlow(newSg.getTempZrDiscount() + salegoods.getTempZrDiscount(), "0"));
				        // 累计手工折扣    OK
				        newSg.setTempZzkDiscount(ManipulatePrecision.getDetailOverFlow(newSg.getTempZzkDiscount() + salegoods.getTempZzkDiscount(), "0"));
				        // 累计手工整单减免   OK
				        newSg.setTempZzrDiscount(ManipulatePrecision.getDetailOverFlow(newSg.getTempZzrDiscount() + salegoods.getTempZzrDiscount(), "0"));
				        // 累计指定减免       OK
				        newSg.setFixedDiscountValue(ManipulatePrecision.getDetailOverFlow(newSg.getFixedDiscountValue() + salegoods.getFixedDiscountValue(), "0"));
				        // 累计商品优惠券应用金额总额OK
				        newSg.setCouponValue(ManipulatePrecision.getDetailOverFlow(newSg.getCouponValue() + salegoods.getCouponValue(), "0"));
				        // 累计促销优惠金额总额 OK
				        newSg.setPopDiscountValue(ManipulatePrecision.getDetailOverFlow(newSg.getPopDiscountValue() + salegoods.getPopDiscountValue(), "0"));
				       	// 累计条码折扣金额总额 OK
				        newSg.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(newSg.getBarcodeDiscount() + salegoods.getBarcodeDiscount(), "0"));
				        // 累计调价优惠金额总额
				        newSg.setAdjustDiscountValue(ManipulatePrecision.getDetailOverFlow(newSg.getAdjustDiscountValue() + salegoods.getAdjustDiscountValue(), "0"));
				        // 累计乡镇补贴优惠总额
				        newSg.setCustomDiscountValue(ManipulatePrecision.getDetailOverFlow(newSg.getCustomDiscountValue() + salegoods.getCustomDiscountValue(),"0"));
				        // 	累计支付优惠        
				        newSg.setPayDiscountValue(ManipulatePrecision.getDetailOverFlow(newSg.getPayDiscountValue() + salegoods.getPayDiscountValue(), "0"));
				        // 累计大优惠卡优惠金额总额
				        newSg.setMealDiscountValue(ManipulatePrecision.getDetailOverFlow(newSg.getMealDiscountValue() + salegoods.getMealDiscountValue(), "0"));
				        // 累计数量
				        newSg.setQty(ManipulatePrecision.getDetailOverFlow(newSg.getQty() + salegoods.getQty() , "0"));
				        // 合并之后的总折扣额度
				        newSg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(newSg));
				        
				        // By this point the amounts, discounts and quantity have been summed into
				        // the kept line. Sale value is rounded with the line's prcutMode and the
				        // others with mode 0. Total discount is then recomputed by
				        // CountZZK.getNoPrcutZZK from the summed fields, and the real total is
				        // that minus NoDisAmountValue. The sale amount is sale value minus total
				        // discount, unrounded. Example: two lines with sale value 10.00 and zk
				        // 1.00 give sale value 20.00, zk 2.00 and quantity 2.
				        newSg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(newSg.getTotalDiscountValue() - newSg.getNoDisAmountValue()));
				        
				        // 合并之后的销售额=原价-总折扣额度
				        newSg.setSaleAmount(newSg.getSaleValue() - newSg.getTotalDiscountValue());
				
				        // 合并商品优惠信息
				        if(null != salegoods.getPopDetails())
				        {	
				        	// Entries that are non-zero and have a group are merged into the kept
				        	// line's list. Coupon-group entries go into a coupon-group entry with
				        	// the same memo. Grant entries go into any entry with the same
				        	// description. All other entries go into an entry with the same
				        	// popEventId. Unmatched entries are appended as the same objects.
				        	for(PopDetail pop : salegoods.getPopDetailsInfo()) {
				        		if(ManipulatePrecision.doubleCompare(pop.getDiscountAmount(), 0, 2) != 0 && null != pop.getPopPolicyGroup())
				        		{
				        			boolean popIsMerged = false;
				        			for(PopDetail newPop : newSg.getPopDetailsInfo())
				        			{ 
				        				if(YPopStatusType.pop_policy_group_aeoncoupon.equals(pop.getPopPolicyGroup()))
				        				{
				        					if(YPopStatusType.pop_policy_group_aeoncoupon.equals(newPop.getPopPolicyGroup()))
				        					{
				        						if(pop.getPopMemo().equals(newPop.getPopMemo()))
				        						{
				        							newPop.setDiscountAmount(ManipulatePrecision.getDetailOverFlow(newPop.getDiscountAmount() + pop.getDiscountAmount(), precisionMode));
				     		    				   	popIsMerged = true;
				     		    				   	break;
				        						}
				        					}
				        					
				     		    		}
				        				else if(YPopStatusType.pop_policy_group_grant_goods.equals(pop.getPopPolicyGroup()) || YPopStatusType.pop_policy_group_grant_order.equals(pop.getPopPolicyGroup()))
				     		    		{
				     		    			if(pop.getPopDescribe().equals(newPop.getPopDescribe()))
				      		    				{
				     		    					newPop.setDiscountAmount(ManipulatePrecision.getDetailOverFlow(newPop.getDiscountAmount() + pop.getDiscountAmount(), precisionMode));
				     		    				   	popIsMerged = true;
				     		    				   	break;
				     		    				}
				     		    		}
				        				else if(pop.getPopEventId() == newPop.getPopEventId())
				        		        {
				     		    			newPop.setDiscountAmount(ManipulatePrecision.getDetailOverFlow(newPop.getDiscountAmount() + pop.getDiscountAmount(), precisionMode));
				     		    			popIsMerged = true;
				     		    			break;
				        		        }	
				        			}
							    	if(!popIsMerged){
				        				newSg.getPopDetailsInfo().add(pop);
							    	}   
				        		}
				        	}
				        }

				        // Overwritten on every merge, so only the last merged line is later moved
				        // to the end.
				        hhguid = newSg.getGuid();
				        // 已合并
				        isMerge = true;
				        break;
					}
				}
				
				if (!isMerge){
					// The caller's object is kept as it is, so later merges change it in place.
					newGoodsList.add(salegoods);
				}
				continue;
			}
			
			// Ineligible lines go through Goods.delZeroPop on the deepClone result rather than on
			// the caller's object.
			Goods tempSg = salegoods.deepClone();
			// 除去为零的促销明细
			newGoodsList.add(Goods.delZeroPop(tempSg));
		}

		//将商品按flowno排序  
		List<Goods> goods = super.sortGoodsList(newGoodsList);		
		
		//将合并过的商品挪到列表末尾
		goods = combineToTop(goods, hhguid);			
				
		// If anything merged, the sorted list comes back with flow ids rewritten from 1 to n.
		// Otherwise order and numbering are as sortGoodsList returned them.
		return goods;
	}
	
	
	/**
	 * Spring's BeanUtils.copyProperties first copies every same-named property with a compatible
	 * type. The explicit setters that follow cover renamed fields (GuCode to GoodsUid, PartsUnit
	 * to SaleUnit), converted fields (the scale flag and the detachable flag to Y or N) and
	 * rounded prices. Quantity comes from the argument, and the derived sale value and sale amount
	 * depend on it.
	 */
	@Override
	public void transferGoodsInfoToGoods(GoodsInfo goodsInfo, Goods goods, double qty) {
		
		// Same-named properties are overwritten here, so the setters below take precedence only
		// for the fields they name.
		BeanUtils.copyProperties(goodsInfo, goods);
		goods.setRecycleFee(goodsInfo.getRecycleFee());
		goods.setControlFlag(goodsInfo.getControlFlag());
		goods.setOrgCode(goodsInfo.getOrgCode());
		goods.setCategoryCode(goodsInfo.getCategoryCode());
		goods.setCategoryCode(goodsInfo.getCategoryCode());
		goods.setArtCode(goodsInfo.getArtCode());
		goods.setIsfresh(goodsInfo.getIsfresh());
		goods.setBrandCode(goodsInfo.getBrandCode());
		goods.setBrandCode(goodsInfo.getBrandCode());
		goods.setGoodsUid(goodsInfo.getGuCode());
		goods.setBrandName(goodsInfo.getBrandName());
		goods.setSaleUnit(goodsInfo.getPartsUnit());
		goods.setPartsNum(goodsInfo.getPartsNum());
		goods.setMainBarcodeFlag(goodsInfo.getMainBarcodeFlag());
		goods.setPcs(goodsInfo.getPcs());
		//是否后台打秤
		if(goodsInfo.getEscaleFlag()==0) {
			goods.setEscaleFlag("N");
		}else {
			goods.setEscaleFlag(goodsInfo.getEscaleFlag()==1?"Y":"N");
		}
		//商品最低折扣率
		goods.setMinDiscount(goodsInfo.getMinDiscount());
		// Minimum sale price and sale price are rounded with the item's prcutMode, while list
		// price and real sale price keep the raw price.
		goods.setMinSalePrice(ManipulatePrecision.getDetailOverFlow(goodsInfo.getMinSalePrice(), goodsInfo.getPrcutMode()));		
		goods.setRemark(goodsInfo.getRemark());
		//商品图片
		goods.setImageUrl(goodsInfo.getImageUrl());
		//商品英文名称
		goods.setEnFname(goodsInfo.getEnFname());
		//成本价
		goods.setPrimeCost(goodsInfo.getPrimeCost());

		goods.setGoodsName(goodsInfo.getGoodsName());
		goods.setGoodsType(goodsInfo.getGoodsType());
		goods.setBarNo(goodsInfo.getBarNo());
		goods.setGoodsCode(goodsInfo.getGoodsCode());
		
		goods.setListPrice(goodsInfo.getSalePrice());
		goods.setSalePrice(ManipulatePrecision.getDetailOverFlow(goodsInfo.getSalePrice(), goodsInfo.getPrcutMode()));
		goods.setRealSalePrice(goodsInfo.getSalePrice());
		goods.setMemberPrice(goodsInfo.getMemberPrice());
		goods.setBulkPrice(goodsInfo.getBulkPrice());
		goods.setWholeSalePrice(goodsInfo.getWholeSalePrice());
		goods.setOutputTax(goodsInfo.getOutputTax());
		goods.setSkuId(goodsInfo.getSkuId());
		
		// A blank season or a season of 0 leaves whatever season copyProperties or the goods
		// already supplied.
		if(StringUtils.isNotBlank(goodsInfo.getSeason())&&!"0".equals(goodsInfo.getSeason())){
			goods.setSeason(goodsInfo.getSeason());
		}
		
		// Sale value is sale price times quantity at two decimals: 3.33 times 3 gives 9.99. Sale
		// amount subtracts the goods' existing total discount, which this method does not reset.
		goods.setQty(qty);
		// 金额是价格x数量
		goods.setSaleValue(ManipulatePrecision.doubleConvert(goods.getSalePrice() * goods.getQty(), 2, 1));
		// 销售额是金额-总折扣额度
		goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
        //	设置ssgid
        goods.setSsgid("" + goodsInfo.getSsgid()); 
        goods.setControlFlag(goodsInfo.getControlFlag());
        // 类型属性
        goods.setCategoryPropertys(goodsInfo.getCategoryPropertys());
        // 回收费
        goods.setRecycleFee(goodsInfo.getRecycleFee());
        // 打印标志
        goods.setPrtDuplFlag(goodsInfo.getPrtDuplFlag());

        goods.setSsgid("" + goodsInfo.getSsgid()); 
        goods.setProcessFlag(goodsInfo.getProcessFlag());
        goods.setTempCategory(goodsInfo.getCategoryCode());
        goods.setVenderCode(goodsInfo.getVenderCode());
        goods.setPrcutMode(goodsInfo.getPrcutMode());
        goods.setGoodsStatus(goodsInfo.getGoodsStatus());
        goods.setGbmanamode(goodsInfo.getGbmanamode());
        goods.setSaleSpec(goodsInfo.getSaleSpec());
        goods.setIsExcessSale(goodsInfo.getIsExcessSale());
        goods.setColourCode(goodsInfo.getColourCode());
        goods.setColourName(goodsInfo.getColourName());
        goods.setSizeCode(goodsInfo.getSizeCode());
        goods.setSizeName(goodsInfo.getSizeName());
        goods.setParentGoodsCode(goodsInfo.getParentGoodsCode());
		goods.setIsWeight(goodsInfo.getIsdetachable()?"Y":"N");
        
		//对接oracle中心，增加属性
		goods.setOrgName(goodsInfo.getOrgName());
		goods.setBrandName(goodsInfo.getBrandName());
		goods.setCategoryName(goodsInfo.getCategoryName());
		goods.setArtNo(goodsInfo.getArtNo());

		goods.setMachineCode(goodsInfo.getMachineCode());
        //指定可操作标志
		goods.setOperateFlag(goodsInfo.getOperateFlag());
        goods.setJdcouponAmount(goodsInfo.getJdcouponAmount());
		
	}
	
	
	/**
	 * Reads a promotion-centre result back into the goods and returns the same object, or null
	 * when either argument is null. Pop flag, Klm and nojf are copied from the detail. Promotion
	 * entries, coupon uses and coupon gains are cleared and rebuilt. Any exception is printed and
	 * rethrown unchanged.
	 */
	@Override
	public Goods transferGoods(SellDetail sellDetail, Goods good,
			String calcResult, List<String> noDisPopTypes,
			boolean needYpopzke,boolean needGrant,boolean isSpecifyBack) {
		 try {
	            // 是否有零售价,会员,vip,乡镇类优惠(如果有则整单优惠不再打折)
	            boolean hasErpVipPop = false;
	            //规则组合
	            String preline = "";
	            if(null == sellDetail || null == good)
	                return null;
	            
	            // Yhmiscanuse and NoDisAmountValue are reset on each call, and only flag 9 lines
	            // can get N.
	            good.setYhmiscanuse("");
	            good.setNoDisAmountValue(0.00);
	            // Flag 9 lines get N unless the detail says Y, in which case the detail's item
	            // name is used instead. The goods flag must be non-null.
	            if(good.getFlag().equals("9")) {
	            	if(!"Y".equals(sellDetail.getYhMiscanUse()))
	                    good.setYhmiscanuse("N"); // 杂款记录不可使用优惠使用标志
	            	else 
	            		good.setGoodsName(sellDetail.getItemName());
	            } 
	            // The first name seen is kept as TempName and restored on later calls. The
	            // promotion-symbol prefix added at the end is therefore applied to the base name
	            // and does not pile up.
	            if(StringUtils.isBlank(good.getTempName())){
	        	    good.setTempName(good.getGoodsName());
	            }else{
	        	    good.setGoodsName(good.getTempName());
	            }
	            if(needYpopzke){
	              // This starting value is replaced by the sum of promotion-centre discounts when
	              // the detail has promotion entries.
	              good.setPopDiscountValue(ManipulatePrecision.doubleConvert(sellDetail.getTotalDiscount(), 2 , 1));
	            }
	      
	    	    good.setNojf(sellDetail.getNojf());
	    	    // The detail's flag is stored as the goods' pop flag, which transferSellDetail
	    	    // later sends back as this line's flag unless the goods flag is 7.
	    	    good.setPopFlag(sellDetail.getFlag());
	    	    good.setBarcodeDiscount(0D);
	    	    good.setKlm(sellDetail.getKlm());
	    	    
	    	    // Quantity, price and sale value come from the detail whenever either side has a
	    	    // non-zero qtyrecalc. Example: goods 1 and detail 0 copies them, and both 0 leaves
	    	    // them.
	    	    if((good.getQtyrecalc() != 0 && sellDetail.getQtyrecalc() == 0) || 
	    	    		(sellDetail.getQtyrecalc() != 0)){
	    				good.setQty(sellDetail.getQty());
	    				good.setSalePrice(sellDetail.getPrice());
	    				good.setSaleValue(sellDetail.getListAmount());
	    			}
	    	    //电子称补条/3.0特殊处理   
	    	    if("5".equals(sellDetail.getFlag())) {
	    	    	// Flag 5 lines take price and list amount from the detail even without a
	    	    	// recalc, matching the reweighed values transferSellDetail sends.
	    	    	good.setSalePrice(sellDetail.getPrice());
	    			good.setSaleValue(sellDetail.getListAmount());
	    	    }
	    	    
	    	    good.setQtyrecalc(sellDetail.getQtyrecalc());
	    	    good.setQtyrecalcAmount(sellDetail.getQtyrecalcAmount());
	    	    good.setQtyrecalcEvtid(sellDetail.getQtyrecalcEvtid());
	            
	            if (good.getPopDetailsInfo()!= null ) {
	            	// The list is cleared rather than replaced, so the same list object is
	            	// refilled below.
	            	good.getPopDetailsInfo().clear();
	            }
	            
	            if (good.getCouponUses() != null) {
	                good.getCouponUses().clear(); 
	            }
	              
	            if(good.getCouponGains() != null) {
	                good.getCouponGains().clear();
	            }
	            
	            double noDisAmout = 0;
	            
	            // Set to true below when any entry not marked X has the jfhg event type, including
	            // entries that checkAddPop then skips.
	            good.setIsJFHG(false);
	            
	            // 单品优惠
	            good.setBarcodeDiscount(0D);
	            if(null != sellDetail.getSellPopDetails() &&
                        sellDetail.getSellPopDetails().size() > 0) {
                    // 临时优惠计算值
                    double tempDiscount = 0D; 
                    double adjustDiscount = 0D;
                    double custDiscount = 0D;
                    for(int i = 0; i < sellDetail.getSellPopDetails().size(); i++) {
                        SellPopDetail pop = sellDetail.getSellPopDetails().get(i);
                        // Entries marked X are ignored entirely, and checkAddPop can skip others
                        // after the jfhg check.
                        if(null == pop || "X".equals(pop.getPopFlag()))
                            continue;
                         if (!good.getIsJFHG() && YPopStatusType.pop_type_jfhg.equals(pop.getPopEventType())){
                        	good.setIsJFHG(true);
                        }
                        if(this.checkAddPop(pop))
                            continue;
                        // Entries outside these seven groups are promotion-centre promotions.
                        // Entries inside them are manual, member or barcode discounts and are
                        // handled in the else branch.
                        if(null != pop.getPopPolicyGroup() &&
                           !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_grant_order) &&
                           !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_grant_goods) &&
                           !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_erpvip) &&
                           !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_barcode_discA) &&
                           !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_barcode_discB) &&
                           !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_aeoncoupon) &&
                           !pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_vip_disc)) {
                            // When calcResult starts with 1 these entries are only recorded.
                            // Otherwise their amounts are also summed and their symbols collected.
                            if(ManipulateStr.readIndexChar(calcResult, 0) == '1') {
                            	if(null == good.getPopDetailsInfo()) {
                            		good.setPopDetailsInfo(new ArrayList<PopDetail>());
                            	}
                            	good.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail2(pop));
                            } else {
                            	if(null == good.getPopDetailsInfo()) {
                            		good.setPopDetailsInfo(new ArrayList<PopDetail>());
                            	}
                            	good.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail2(pop));
                            	if(!YPopStatusType.pop_policy_group_grant_order.equals(pop.getPopPolicyGroup()) && 
    									!YPopStatusType.pop_policy_group_grant_goods.equals(pop.getPopPolicyGroup()) && 
    									!YPopStatusType.pop_policy_group_erpvip.equals(pop.getPopPolicyGroup()) && 
    									!YPopStatusType.pop_policy_group_barcode_discA.equals(pop.getPopPolicyGroup()) && 
    									!YPopStatusType.pop_policy_group_barcode_discB.equals(pop.getPopPolicyGroup())) {
                            		// tempDiscount becomes the goods' promotion discount when
                            		// needYpopzke is set.
                            		tempDiscount += pop.getDiscountAmount();
                            	}
	                            // 不参加重算的优惠
	                            if(null != noDisPopTypes && !noDisPopTypes.isEmpty() && 
	                                StringUtils.isNotBlank(pop.getPopPolicyType()) &&
	                                noDisPopTypes.indexOf(pop.getPopPolicyType()) != -1) {
	                                // Amounts whose policy type is listed in noDisPopTypes are
	                                // summed into NoDisAmountValue.
	                                noDisAmout += pop.getDiscountAmount();
	                            }
	                            if(StringUtils.isNotBlank(pop.getPopPolicySymbol())) {//促销规则标识
	                            	// Symbols are concatenated in entry order and later prefixed
	                            	// to the goods name.
	                            	preline += pop.getPopPolicySymbol();
	                            }
	                            // 若是秒杀优惠，则将优惠金额全部分摊在该商品上
	                            if(pop.getPopPolicyGroup().equalsIgnoreCase(YPopStatusType.pop_policy_group_random) && 
	                            		pop.getPopMode().equalsIgnoreCase("0")) {	
	                            	// A random-group entry in pop mode 0 puts its whole amount on
	                            	// this goods. With several such entries, the last one wins.
	                            	good.setTempRandomDiscount(pop.getDiscountAmount());
	                            }
                            }
                        } else {// 如果收营系统的ypop优惠,ERP已经处理过
                        	if(pop.getPopPolicyGroup()
                                     .equals(YPopStatusType.pop_policy_group_grant_order) ||
                                     pop.getPopPolicyGroup()
                                     .equals(YPopStatusType.pop_policy_group_grant_goods) || 
                                     pop.getPopPolicyGroup()
                                     .equals(YPopStatusType.pop_policy_group_erpvip) || 
                                     pop.getPopPolicyGroup()
                                     .equals(YPopStatusType.pop_policy_group_aeoncoupon) || 
                                     pop.getPopPolicyGroup()
                                     .equals(YPopStatusType.pop_policy_group_vip_disc) ||
                                     pop.getPopPolicyGroup()
                                     .equals(YPopStatusType.pop_policy_group_barcode_discB) || 
                                     pop.getPopPolicyGroup()
                                     .equals(YPopStatusType.pop_policy_group_barcode_discA)) {
                            
                                // 标明before 是收营校验
                                hasErpVipPop = true;
                                // Reaching this branch marks hasErpVipPop, which keeps the custom
                                // discount value. With needGrant all seven groups are recorded.
                                // Grant entries of the ghcard goods type add to custDiscount, and
                                // other grant entries add to adjustDiscount.
                                if(needGrant) { 
	                                if(YPopStatusType.pop_policy_group_grant_order.equals(pop.getPopPolicyGroup()) || YPopStatusType.pop_policy_group_grant_goods.equals(pop.getPopPolicyGroup())) {
	                                	if(YPopStatusType.pop_ghcard_goods.equals(pop.getPopPolicyType())) { // 乡镇
	                                		 //保存乡镇优惠
                                            custDiscount = ManipulatePrecision.doubleConvert(custDiscount
                                            		 + pop.getDiscountAmount());	
	                                	} else{
                                            // 保存vip或零售价调价优惠
                                            adjustDiscount = ManipulatePrecision.doubleConvert(adjustDiscount 
                                                + pop.getDiscountAmount());
	                                	}
	                                	
	                                }
	                                // Each barcode A entry sets custDiscount to the goods' current
	                                // custom value plus its amount, rather than adding to the
	                                // running total. A zero amount first clears the custom value.
	                                // Example: a custom value of 3.00 and an entry of 1.50 give
	                                // 4.50.
	                                if(YPopStatusType.pop_policy_group_barcode_discA.equals(pop.getPopPolicyGroup())) {
	                                	if(pop.getDiscountAmount() == 0) {
	                                		good.setCustomDiscountValue(0D);
	                                	}
	                                	//乡镇 
	                                	custDiscount =  ManipulatePrecision.doubleConvert(good.getCustomDiscountValue()
	                                             	 + pop.getDiscountAmount(),2,1);
	                                }
	                                // Barcode B amounts accumulate into BarcodeDiscount, rounded
	                                // to two decimals after each addition.
	                                if(YPopStatusType.pop_policy_group_barcode_discB.equals(pop.getPopPolicyGroup())) {
	                                	//会员
	                                	good.setBarcodeDiscount(ManipulatePrecision.doubleConvert(good.getBarcodeDiscount()
	                                       + pop.getDiscountAmount(),2,1));
	                                }
                                    
	                                if(null == good.getPopDetailsInfo()) {
	                                    good.setPopDetailsInfo(new ArrayList<PopDetail>());
	                                }
	                                
	                                good.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail2(pop));
                                
	                                // 执行乡镇卡项在收银小票上体现
	                                if(null != pop.getPopPolicySymbol() && !"".equals(pop.getPopPolicySymbol())) {
	                                	// Symbols from these groups are also added to the name
	                                	// prefix.
	                                	preline += pop.getPopPolicySymbol();
	                                }
                             
                                 } else {
                                  
                                     // Without needGrant only barcode A and B entries are kept.
                                     // Grant, erpvip, vip and coupon-group entries are dropped,
                                     // though they still set hasErpVipPop.
                                     if(YPopStatusType.pop_policy_group_barcode_discA.equals(pop.getPopPolicyGroup())) {
                                    	 if(null == good.getPopDetailsInfo()) {
                                    		 good.setPopDetailsInfo(new ArrayList<PopDetail>());
                                    	 }
                                    	 good.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail2(pop));
                                    	 
                                    	 if(pop.getDiscountAmount() == 0) {
                                    		 good.setCustomDiscountValue(0D);
                                    	 }
                                    	 //乡镇 
	                                   	 custDiscount =  ManipulatePrecision.doubleConvert(good.getCustomDiscountValue()
	                                    	 + pop.getDiscountAmount(),2,1);
                                     }	
                                     if(YPopStatusType.pop_policy_group_barcode_discB.equals(pop.getPopPolicyGroup())) {
                                    	 if(null == good.getPopDetailsInfo()) {
                                    		 good.setPopDetailsInfo(new ArrayList<PopDetail>());
                                    	 }
                                    	 good.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail2(pop));
                                    	 //会员
                                    	 good.setBarcodeDiscount(ManipulatePrecision.doubleConvert(good.getBarcodeDiscount()
                                    	       + pop.getDiscountAmount(),2,1));
                                    	 
                                     }	
                                     
	                         	}
                            }
                        }
                    }
                    //拆分订单回写时，收营整单折扣和调价优惠信息保存为商品优惠信息
                    if(needGrant && isSpecifyBack) {
                        // The grant sums are written back only for specified returns with
                        // needGrant. The adjust sum goes both into AdjustDiscountValue and into
                        // TempZrDiscount, and the custom sum into CustomDiscountValue.
                        good.setAdjustDiscountValue(adjustDiscount);//调价优惠金额
                        good.setCustomDiscountValue(custDiscount);//其它优惠金额(乡镇优惠，员工折扣，会员减免)
                        good.setTempZrDiscount(adjustDiscount);//以附加优惠信息回写整单折扣信息
                    }
                    
                    // 保存商品折扣
                    if(needYpopzke){
                    	 // Replaces the starting value taken from the detail's total discount.
                    	 good.setPopDiscountValue(ManipulatePrecision.doubleConvert(tempDiscount, 2 , 1));
                    }
                }
                // Written on every call, and 0 when the detail has no promotion entries.
                good.setNoDisAmountValue(noDisAmout);
            
                // Without any manual, member or barcode entry, the custom discount value is
                // cleared.
                if(!hasErpVipPop) { // 如果不是由收营系统发送的,则发送的给服务器的整单优惠打折
                    good.setCustomDiscountValue(0D);
                }
                
                // 商品优惠券 
                if(null != sellDetail.getCouponUses() && sellDetail.getCouponUses().size() > 0) {
                    for(int i = 0; i < sellDetail.getCouponUses().size(); i++) {
                    	SellCouponUse use = sellDetail.getCouponUses().get(i);
                    	if(null == good.getCouponUses())
                    		good.setCouponUses(new ArrayList<CouponUse>());
                        CouponUse couponuse = this.couponTransfer.transferCouponUse(use);
                        if(null !=couponuse) {
                        	// Null conversions are skipped, and each coupon use is tied to this
                        	// goods by its flow id.
                        	couponuse.setGoodsRowNo(good.getFlowId());
                            good.getCouponUses().add(couponuse);
                        }
                    }
                }
                
                // 商品赠券 
                if(null != sellDetail.getCouponGains() && sellDetail.getCouponGains().size() > 0) {
                    for(int i = 0; i < sellDetail.getCouponGains().size(); i++) {
                    	SellCouponGain gain = sellDetail.getCouponGains().get(i);
                    	if(null == good.getCouponGains()) {
                    		good.setCouponGains(new ArrayList<>());
                    	}
                        // Each gain is converted with this goods' flow id.
                        good.getCouponGains().add(this.couponTransfer.transferCouponGain(gain, good.getFlowId()));
                    }
                }
                
                if(!isSpecifyBack&&StringUtils.isNotBlank(preline)) {
                	// Outside specified returns, the collected symbols prefix the name. Example:
                	// symbols A and B put (AB) before the base name.
                	good.setGoodsName("("+preline+")"+good.getGoodsName());
                }
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
        return good;
	}
	
	/**
	 * Returns the given goods unchanged.
	 */
	public Goods removeConditionPopDetails(Goods orsg){	
		return orsg;
	}
	
	public Goods removeSinglePopDetails(Goods sg){	
		
		// When the goods has promotion entries, the non-single-item ones are removed from a
		// deepClone result and that result is returned. A null or empty list returns the same
		// object.
		if(null != sg.getPopDetailsInfo() && sg.getPopDetailsInfo().size() != 0)
        {
            Goods newsg = sg.deepClone();
            for(int i = 0; i < newsg.getPopDetailsInfo().size(); i++)
            {
                PopDetail pop = newsg.getPopDetailsInfo().get(i);
                
                if(null == pop.getPopPolicyGroup())
                {
                	// Entries with a null group are kept.
                	continue;
                }
                
                // Point, point-base, grant, point-use, coupon-use, coupon-group, need-coupon and
                // share groups are removed.
                if(YPopStatusType.pop_policy_group_point.equals(pop.getPopPolicyGroup()) ||
                   YPopStatusType.pop_policy_group_pointbase.equals(pop.getPopPolicyGroup()) ||
                   YPopStatusType.pop_policy_group_grant_goods.equals(pop.getPopPolicyGroup()) ||
                   YPopStatusType.pop_policy_group_grant_order.equals(pop.getPopPolicyGroup()) ||
                   YPopStatusType.pop_policy_group_pointuse.equals(pop.getPopPolicyGroup()) ||
                   YPopStatusType.pop_policy_group_couponuse.equals(pop.getPopPolicyGroup()) ||
                   YPopStatusType.pop_policy_group_aeoncoupon.equals(pop.getPopPolicyGroup()) ||
                   YPopStatusType.pop_policy_group_needCoupon.equals(pop.getPopPolicyGroup()) ||
                   YPopStatusType.pop_policy_group_share.equals(pop.getPopPolicyGroup()))

                {
                     // After each removal i is decremented, so the element that shifted into
                     // position i is checked next.
                     newsg.getPopDetailsInfo().remove(i);
                     i--;continue;
                }
                else
                {
                    // 业务特殊处理经营打折优惠,出现同一品项两个营业打折促销
                    if(YPopStatusType.pop_type_cwmz.equals(pop.getPopPolicyType())){
                        // The cwmz policy type is removed. There is no continue here, but nothing
                        // follows in the loop body, so the loop moves on as usual.
                        newsg.getPopDetailsInfo().remove(i);i--;
                    }else{
                        // indexOf > 0 removes event types containing _coupon_ after the first
                        // character. Example: x_coupon_y is removed, while a type starting with
                        // _coupon_ is kept.
                        if(StringUtils.isNotBlank(pop.getPopEventType()) && pop.getPopEventType().indexOf("_coupon_") > 0) {
                            newsg.getPopDetailsInfo().remove(i);i--;continue;
                        }
                        // 如果是“未执行”的促销优惠，删除
                        else if ("NOT_EXECUTED".equals(pop.getPopEventBillType())) {
							// Entries marked NOT_EXECUTED are removed.
							newsg.getPopDetailsInfo().remove(i);i--;continue;
						}else if ("3".equals(pop.getPopMode())&&pop.getDiscountAmount()==0D){// 删除模式3且优惠金额为0的优惠信息
							// Mode 3 entries with an amount of exactly zero are removed, while
							// zero entries in other modes stay.
							newsg.getPopDetailsInfo().remove(i);i--;continue;
						}
                    }
                }
            }
            return newsg;
        }
        else
        {
            return sg;
        }
	}

}
