package com.calnotor.business.javaPos.commonkit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.commonkit.beantransfer.CouponTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.CouponUse;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCoupon;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponGainCalcOut;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class PosLogicCompomentImpl implements PosLogicCompoment {
    private static final Logger log = LoggerFactory.getLogger(PosLogicCompomentImpl.class);
    @Autowired
    public GoodsTransfer goodsTransfer;
    @Autowired
    public CouponTransfer couponTransfer;
    
    @Override
    public Goods calcGoodsAmountAfterPromotion(Goods saleGoodsDef) {
        saleGoodsDef.getPrcutMode();

        // 优惠应该用不打促销保留罚的优惠总和
        saleGoodsDef.setTotalDiscountValue(CountZZK.getNoPrcutZZK(saleGoodsDef));
        //总进行不打促销保留罚的优惠处理
        saleGoodsDef.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(saleGoodsDef.getTotalDiscountValue()-saleGoodsDef.getNoDisAmountValue()));
        // Sale amount uses the full discount total, not the real total, so amounts that are
        // excluded from discounting still reduce it.
        saleGoodsDef.setSaleAmount(ManipulatePrecision.sub(saleGoodsDef.getSaleValue(), saleGoodsDef.getTotalDiscountValue()));

        return saleGoodsDef;
    }

    @Override
    public CacheModel calcOrderAmountAfterPopSave(CacheModel cacheModel) {
        Goods saleGoods = null;
        int Qty = 0;
        // Sign stays 1 here, so every line adds to the totals and nothing subtracts.
        int sign = 1;
        Order saleOrder = cacheModel.getOrder();
        List<Goods> goodslist = cacheModel.getGoodsList();

        // Every order total is reset first, so totals from an earlier call never leak into this
        // one, and an empty goods list leaves an order of all zeros.
        saleOrder.setOughtPay(0.0);
        saleOrder.setSaleValue(0.0);
        saleOrder.setRealSaleValue(0.0);
        saleOrder.setTotalDiscountValue(0.0);
        saleOrder.setRealTotalDiscountValue(0.0);
        saleOrder.setMemberDiscAmount(0.0);
        saleOrder.setCouponDiscAmount(0.0);
        saleOrder.setPreferentialDiscAmount(0.0);
        saleOrder.setTemporaryDiscAmount(0.0);
        saleOrder.setMealDiscAmount(0.0);
        saleOrder.setNoDiscountValue(0.0);
        saleOrder.setQty(0);

        double oughtPay = 0.0;
        double saleValue = 0.0;
        double totalDiscountValue = 0.0;

        double noDiscountValue = 0.0;
        double temporaryDiscAmount = 0.0;
        double mealDiscountAmout = 0.0;
        double customDisccountAmount = 0.0;
        double preferentialDiscAmount = 0.0;
        double couponDiscountAmount = 0.0;
        int totalNum = 0;
        for (int i = 0; i < goodslist.size(); i++) {
            saleGoods = goodslist.get(i);
            // Lines flagged as no-back gifts are excluded from every order total and from the item
            // count.
            if (saleGoods.getIsNoBackGift())continue;
            // Recalculates each line's discount and sale amount before summing, so the order
            // totals always reflect the current per-line promotion values.
            saleGoods = calcGoodsAmountAfterPromotion(saleGoods);

            Qty = (int) saleGoods.getQty();
            // 如果是称重商品并且不可编辑数量
            if ("Y".equals(saleGoods.getEscaleFlag()) && !checkEscaleEditFlag(saleGoods)) {
                Qty = 1;
            }

            // Fractional quantities (for example 1.5 kg) count as one item toward the order
            // quantity, because casting 1.5 to int would give 1 while 0.4 would give 0 and drop
            // the line from the count.
            if ((int) saleGoods.getQty() != saleGoods.getQty()) Qty = 1;
            
            // Lines of goods type "97" still add to the money totals but are not counted in the
            // order quantity.
            if (!"97".equals(saleGoods.getGoodsType())) {
                totalNum = totalNum + Qty;
            }
            
            //更新销售总额
            saleValue = ManipulatePrecision.doubleConvert(saleValue + (saleGoods.getSaleValue() * sign) , 2, 1);
			
			//更新折扣总额
            totalDiscountValue = ManipulatePrecision.doubleConvert(totalDiscountValue + (saleGoods.getTotalDiscountValue() *  sign) , 2, 1);
			
			//更新会员折扣
			customDisccountAmount = ManipulatePrecision.doubleConvert(customDisccountAmount + (saleGoods.getCustomDiscountValue() * sign) , 2, 1);
			//更新专享折扣
			preferentialDiscAmount = ManipulatePrecision.doubleConvert(preferentialDiscAmount + (saleGoods.getPopDiscountValue() * sign) , 2, 1);
			//更新临时调价折扣
			temporaryDiscAmount = ManipulatePrecision.doubleConvert(temporaryDiscAmount + (saleGoods.getAdjustDiscountValue() * sign) , 2, 1);
			//更新搭赠折扣
			mealDiscountAmout = ManipulatePrecision.doubleConvert(mealDiscountAmout + (saleGoods.getMealDiscountValue() * sign) , 2, 1);
			
			//更新券折扣
			couponDiscountAmount = ManipulatePrecision.doubleConvert(couponDiscountAmount + (saleGoods.getCouponValue() * sign) , 2, 1);

			//更新不参加打折金额
			noDiscountValue = ManipulatePrecision.doubleConvert(noDiscountValue + (saleGoods.getNoDisAmountValue() *  sign), 2, 1);
        }
        
        // Computed from the rounded running totals, so the payable amount is sale value minus
        // discount, both already held to 2 decimals; the precision mode then decides the final
        // rounding of this figure only.
        oughtPay = saleValue - totalDiscountValue;
        //更新单据总金额
        double realOughtPay=ManipulatePrecision.getDetailOverFlow(oughtPay, saleOrder.getPrecisionMode());
        // For return orders under precision modes E or G, mode "4" is used in place of the order's
        // own mode when rounding the payable amount; sales keep the order's mode.
        if(("E".equals(saleOrder.getPrecisionMode()) || "G".equals(saleOrder.getPrecisionMode()))&& SellType.ISBACK(saleOrder.getOrderType())){
        	//E模式和G模式退货抹零需要转换成N模式处理
        	realOughtPay=ManipulatePrecision.getDetailOverFlow(oughtPay, "4");
        }
        saleOrder.setOughtPay(realOughtPay);
        
        saleOrder.setSaleValue(saleValue) ; 
        //更新折让折扣总额
        saleOrder.setTotalDiscountValue(totalDiscountValue);
        saleOrder.setMemberDiscAmount(customDisccountAmount);
        saleOrder.setPreferentialDiscAmount(preferentialDiscAmount);
        saleOrder.setTemporaryDiscAmount(temporaryDiscAmount);
        saleOrder.setCouponDiscAmount(couponDiscountAmount);
        saleOrder.setNoDiscountValue(noDiscountValue);
		
		// 实际总额，是扣除无折项目金额的
		saleOrder.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(totalDiscountValue - noDiscountValue)) ;
        saleOrder.setRealSaleValue(ManipulatePrecision.doubleConvert(saleValue - noDiscountValue));
        saleOrder.setQty(totalNum);
        // Runs after all order totals are set, so it works on the refreshed amounts.
        getNewRateAmtForOrder(saleOrder);
        cacheModel.setOrder(saleOrder);
        return cacheModel;
    }
    
	@Override
	public CacheModel refreshAfterOrderSaveR10(CacheModel cacheModel, CouponGainCalcOut promotionOut) {
		try{
			// When either input is null, the cache model comes back unchanged and the order is not
			// recalculated.
			if (null == cacheModel || null == promotionOut) return cacheModel ;
			
			log.info("refreshAfterOrderSave1");
			cacheModel.getOrder().setSeqNo(promotionOut.getCalcBillid()) ;
		
			//券处理
			if (null != promotionOut.getCoupons() && promotionOut.getCoupons().size() > 0) {
				for (int i = 0; i < promotionOut.getCoupons().size(); i++) {
					SellCoupon c = promotionOut.getCoupons().get(i);

					if (null != c) {
						if (cacheModel.getOrder().getCouponDetails() == null)
							cacheModel.getOrder().setCouponDetails(new ArrayList<>());
						cacheModel.getOrder().getCouponDetails().add(couponTransfer.transferCoupon(c));
					}
				}
			}
			log.info("refreshAfterOrderSave2");
			List<SellDetail> listGoods = null;
			if (null != promotionOut.getBillDetail() 
					&& null != promotionOut.getBillDetail().getSellDetails()) 
				listGoods = promotionOut.getBillDetail().getSellDetails();
			log.info("refreshAfterOrderSave3");
			//商品处理
			if ( null != listGoods ) {
				for (int i = 0; i < listGoods.size(); i++) {
					// Promotion detail rows are matched to cart lines by position, so the
					// promotion result must list lines in the same order as the goods list and
					// must not have more rows than it.
					Goods sg = cacheModel.getGoodsList().get(i);
					sg = goodsTransfer.transferGoods(listGoods.get(i), sg, "0", cacheModel.getOrder().getSysPara().getCalcPriceType(), true, true, StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno()));
					sg.setAdjustDiscountValue(getAdjustDiscount(sg));
					// 优惠应该用不打促销保留罚的优惠总和
					sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
					//总进行不打促销保留罚的优惠处理
					sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getRealTotalDiscountValue()-sg.getNoDisAmountValue()));

					// Spreads the no-discount amount over quantity; for example a price of 10.00,
					// a no-discount amount of 3.00 and a quantity of 2 give 8.50. A quantity of
					// zero would divide by zero.
					sg.setRealSalePrice(ManipulatePrecision.doubleConvert(sg.getSalePrice()-sg.getNoDisAmountValue()/sg.getQty()));

					cacheModel.getGoodsList().set(i, sg);
				}
			}
			
			// 重新更新支付方式的 rowno
			if(null != promotionOut.getBillDetail().getSellPayments()){
				log.info("promotionOut.getBillDetail().getSellPayments()==》{}",JSONArray.toJSONString(promotionOut.getBillDetail().getSellPayments()));
				for (int i = 0; i < promotionOut.getBillDetail().getSellPayments().size(); i++) {
					SellPayment p = promotionOut.getBillDetail().getSellPayments().get(i);
					
					if(null != p){
						for (int j = 0; j < cacheModel.getPayments().size(); j++) {
							Payment sp = cacheModel.getPayments().get(j);
							// Stops scanning local payments once one already carries this row id,
							// so a row id is given to at most the payments that come before that
							// match.
							if(null != sp.getRownoId() && sp.getRownoId().equals(p.getRowNoId())){
								break;
							}
							log.info("refreshAfterOrderSave4.1.1====>{}",JSONObject.toJSONString(sp));
							log.info("refreshAfterOrderSave4.1.2====>{}",JSONObject.toJSONString(p));
							// A row id is only assigned to a payment that has none yet and whose
							// pay code and puid match the promotion payment, so payments that are
							// already bound keep their id.
							if (sp.getPayCode().equals(p.getPaycode())
									&& StringUtils.isBlank(sp.getRownoId())
									&& sp.getPuid().equals(p.getRowNoId())) {
								sp.setRownoId(p.getRowNoId());
								cacheModel.getPayments().set(j, sp);
							}
						}
					}
				}
			}
			
			// Only order type "4" links paid coupon numbers back to the coupon uses on each line.
			if("4".equals(cacheModel.getOrder().getOrderType()) && null != cacheModel.getPayments() && cacheModel.getPayments().size()>0){
				outer:
				for (Payment p : cacheModel.getPayments()) {
					if(StringUtils.isNotBlank(p.getPayNo())){
						String rownoid = p.getRownoId();
						for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
							Goods g = cacheModel.getGoodsList().get(i);
							if(null != g.getCouponUses() && g.getCouponUses().size() > 0 ){
								for (int j = 0; j < g.getCouponUses().size(); j++) {
									CouponUse c = g.getCouponUses().get(j);
									// For coupon group A02 the payment number is written once per
									// payment; a use that already has a coupon number skips to the
									// next payment, so running this twice does not apply it twice.
									if(null !=c.getCouponGroup() && rownoid.equals(c.getRownoId()) && "A02".equals(c.getCouponGroup())){
										//已累加勿重复累加
										if(StringUtils.isNotBlank(c.getCouponNo())){
											continue outer;
										}
										c.setCouponNo(p.getPayNo());
										cacheModel.getGoodsList().get(i).getCouponUses().set(j, c);
										break;
										
									}
									// Any coupon use that matches the row id records the payment's
									// row number; A02 matches leave the inner loop before this
									// step.
									if(rownoid.equals(c.getRownoId())){
										log.info(">>>>>>>>>c.getRownoId()=>{}",c.getRownoId());
										c.setPayRowNo(p.getRowno());
									}
									log.info("CouponUse[{}]==>{}",j,JSONObject.toJSONString(c));

								}
							}
						}
					}
				}
			}
			
			// This variant keeps the points already on the order, while refreshAfterOrderSave
			// recomputes them from the promotion coupons.
			double revenuePoint = cacheModel.getOrder().getThisTimePoint();
			log.info("销售获得积分，无小票扣回积分计算："+revenuePoint);
			
			cacheModel.getOrder().setThisTimePoint(revenuePoint);
			log.info("ThisTimePoint"+cacheModel.getOrder().getThisTimePoint());
			// Totals are recalculated last, after goods, payments and points have all been updated
			// from the promotion result.
			cacheModel = calcOrderAmountAfterPopSave(cacheModel);
		}catch(Exception ex){
			log.error(ex.getMessage(),ex);
			ex.printStackTrace();
			return null;
		}
		
		
		return cacheModel;
	}

	@Override
	public CacheModel refreshAfterOrderSave(CacheModel cacheModel, CouponGainCalcOut promotionOut) {
		try{
			if (null == cacheModel || null == promotionOut) return cacheModel ;
			
			log.info("refreshAfterOrderSave1");
			cacheModel.getOrder().setSeqNo(promotionOut.getCalcBillid()) ;
		
			//券处理
			if (null != promotionOut.getCoupons() && promotionOut.getCoupons().size() > 0) {
				for (int i = 0; i < promotionOut.getCoupons().size(); i++) {
					SellCoupon c = promotionOut.getCoupons().get(i);

					if (null != c) {
						if (cacheModel.getOrder().getCouponDetails() == null)
							cacheModel.getOrder().setCouponDetails(new ArrayList<>());
						cacheModel.getOrder().getCouponDetails().add(couponTransfer.transferCoupon(c));
					}
				}
			}
			log.info("refreshAfterOrderSave2");
			List<SellDetail> listGoods = null;
			if (null != promotionOut.getBillDetail() 
					&& null != promotionOut.getBillDetail().getSellDetails()) 
				listGoods = promotionOut.getBillDetail().getSellDetails();
			log.info("refreshAfterOrderSave3");
			//商品处理
			if ( null != listGoods ) {
				for (int i = 0; i < listGoods.size(); i++) {
					Goods sg = cacheModel.getGoodsList().get(i);
					sg = goodsTransfer.transferGoods(listGoods.get(i), sg, "0", cacheModel.getOrder().getSysPara().getCalcPriceType(), true, true, StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno()));
					sg.setAdjustDiscountValue(getAdjustDiscount(sg));
					// 优惠应该用不打促销保留罚的优惠总和
					sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
					//总进行不打促销保留罚的优惠处理
					sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getRealTotalDiscountValue()-sg.getNoDisAmountValue()));

					sg.setRealSalePrice(ManipulatePrecision.doubleConvert(sg.getSalePrice()-sg.getNoDisAmountValue()/sg.getQty()));

					cacheModel.getGoodsList().set(i, sg);
				}
			}
			
			// 重新更新支付方式的 rowno
			if(null != promotionOut.getBillDetail().getSellPayments()){
				log.info("promotionOut.getBillDetail().getSellPayments()==》{}",JSONArray.toJSONString(promotionOut.getBillDetail().getSellPayments()));
				for (int i = 0; i < promotionOut.getBillDetail().getSellPayments().size(); i++) {
					SellPayment p = promotionOut.getBillDetail().getSellPayments().get(i);
					
					if(null != p){
						for (int j = 0; j < cacheModel.getPayments().size(); j++) {
							Payment sp = cacheModel.getPayments().get(j);
							if(null != sp.getRownoId() && sp.getRownoId().equals(p.getRowNoId())){
								break;
							}
							log.info("refreshAfterOrderSave4.1.1====>{}",JSONObject.toJSONString(sp));
							log.info("refreshAfterOrderSave4.1.2====>{}",JSONObject.toJSONString(p));
							if (sp.getPayCode().equals(p.getPaycode())
									&& StringUtils.isBlank(sp.getRownoId())
									&& sp.getPuid().equals(p.getRowNoId())) {
								sp.setRownoId(p.getRowNoId());
								cacheModel.getPayments().set(j, sp);
							}
						}
					}
				}
			}
			
			if("4".equals(cacheModel.getOrder().getOrderType()) && null != cacheModel.getPayments() && cacheModel.getPayments().size()>0){
				outer:
				for (Payment p : cacheModel.getPayments()) {
					if(StringUtils.isNotBlank(p.getPayNo())){
						String rownoid = p.getRownoId();
						for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
							Goods g = cacheModel.getGoodsList().get(i);
							if(null != g.getCouponUses() && g.getCouponUses().size() > 0 ){
								for (int j = 0; j < g.getCouponUses().size(); j++) {
									CouponUse c = g.getCouponUses().get(j);
									if(null !=c.getCouponGroup() && rownoid.equals(c.getRownoId()) && "A02".equals(c.getCouponGroup())){
										//已累加勿重复累加
										if(StringUtils.isNotBlank(c.getCouponNo())){
											continue outer;
										}
										c.setCouponNo(p.getPayNo());
										cacheModel.getGoodsList().get(i).getCouponUses().set(j, c);
										break;
										
									}
									if(rownoid.equals(c.getRownoId())){
										log.info(">>>>>>>>>c.getRownoId()=>{}",c.getRownoId());
										c.setPayRowNo(p.getRowno());
									}
									log.info("CouponUse[{}]==>{}",j,JSONObject.toJSONString(c));

								}
							}
						}
					}
				}
			}
			
			// 按促销返回的积分券计算本单积分
			double revenuePoint = getRevenuePoint(promotionOut, cacheModel.getOrder());
			log.info("销售获得积分，无小票扣回积分计算："+revenuePoint);
			
			cacheModel.getOrder().setThisTimePoint(revenuePoint);
			log.info("ThisTimePoint"+cacheModel.getOrder().getThisTimePoint());
			cacheModel = calcOrderAmountAfterPopSave(cacheModel);
		}catch(Exception ex){
			log.error(ex.getMessage(),ex);
			ex.printStackTrace();
			return null;
		}
		
		
		return cacheModel;
	}

    /**
     * 累加券组为 01 的券金额作为本单积分
     */
    @Override
    public double getRevenuePoint(CouponGainCalcOut couponGainCalcOut, Order order) {
        // Only coupons in group "01" count; an empty or null coupon list gives 0 points. The sum
        // is then rounded in mode "0", for example two coupons worth 1.20 and 2.35 add to 3.55
        // before rounding.
        double memberPoints = 0.0;
        List<SellCoupon> sellCoupons = null;
        sellCoupons = couponGainCalcOut.getCoupons();
        if (CollectionUtils.isNotEmpty(sellCoupons)) {
            for (SellCoupon sellCoupon : sellCoupons) {
                if ("01".equals(sellCoupon.getCouponGroup())) {
                    memberPoints = ManipulatePrecision.add(memberPoints, sellCoupon.getAmount());
                }
            }
        }
        return ManipulatePrecision.getDetailOverFlow(memberPoints, "0");
    }
}
