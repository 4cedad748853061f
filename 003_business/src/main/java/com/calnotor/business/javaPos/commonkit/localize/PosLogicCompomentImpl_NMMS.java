/*
 * Merges the result of a saved promotion calculation back into the cached cashier state. It takes
 * the new bill id and appends the returned coupons to the order. Returned sell details are
 * converted onto cached goods by position, and returned payments are matched to cached payments to
 * copy their row number and overage. For order type "4", A02 coupon uses receive the pay number of
 * the payment sharing their row id. Points are then assigned, and the inherited amount settlement
 * runs last.
 */
package com.calnotor.business.javaPos.commonkit.localize;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompomentImpl;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.CouponUse;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCoupon;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponGainCalcOut;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PosLogicCompomentImpl_NMMS extends PosLogicCompomentImpl {

	private static final Logger log = LoggerFactory.getLogger(PosLogicCompomentImpl_NMMS.class);
	
	@Override
	public CacheModel refreshAfterOrderSave(CacheModel cacheModel, CouponGainCalcOut promotionOut) {
		try{
            // Either input missing returns the cache untouched, without logging or settlement.
            if(null == cacheModel || null == promotionOut ){
            	return cacheModel;
            }
			// The order's sequence number is replaced with the bill id assigned by the promotion
			// result.
			log.info("refreshAfterOrderSave1");
            //刷新单号
            cacheModel.getOrder().setSeqNo(promotionOut.getCalcBillid());
            if(null!= promotionOut.getCoupons() && promotionOut.getCoupons().size() >0) {
	            for(int i = 0;i< promotionOut.getCoupons().size();i++) {
	            	SellCoupon c = promotionOut.getCoupons().get(i);
	            	if(null!=c) {
		            	// The coupon detail list is created lazily on the first non-null coupon.
		            	// With no returned coupons, the order keeps whatever list it had,
		            	// including null.
		            	if(cacheModel.getOrder().getCouponDetails() == null) {
		            		cacheModel.getOrder().setCouponDetails(new ArrayList<>());
		            	}
		            	cacheModel.getOrder().getCouponDetails().add(couponTransfer.transferCoupon(c));
	            	}
	            }
            }
            log.info("refreshAfterOrderSave2");

            // 刷新商品，复制营销后的商品信息到收银主键的商品列表中(详见：SellDetail)
            List<SellDetail> listGoods = null;
            if(null != promotionOut.getBillDetail() && null != promotionOut.getBillDetail().getSellDetails()){
                listGoods = promotionOut.getBillDetail().getSellDetails();
            }
            log.info("refreshAfterOrderSave3");
            // A null sell-detail list skips the goods refresh entirely, leaving the cached goods
            // as they were.
            if (null != listGoods) {
                for (int i = 0; i < listGoods.size(); i++){
                    // Sell details and cached goods are paired by position, not by row number. The
                    // cached list must therefore hold at least as many goods, in the same order,
                    // as the returned details.
                    Goods sg = cacheModel.getGoodsList().get(i);
                    sg = goodsTransfer.transferGoods(listGoods.get(i), sg, "0",
                            cacheModel.getOrder().getSysPara().getCalcPriceType(),true,true,StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno()));// 转换商品的优惠信息
                    sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                    // Total discount comes from getNoPrcutZZK; the real discount and real price
                    // then exclude the no-discount amount. For example, sale price 10, quantity 2
                    // and no-discount amount 3 give a real sale price of 10 - 3/2 = 8.5.
                    sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));//计算优惠金额
                    sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getRealTotalDiscountValue() - sg.getNoDisAmountValue()));
                    sg.setRealSalePrice(ManipulatePrecision.doubleConvert(sg.getSalePrice()-(sg.getNoDisAmountValue()/sg.getQty())));
                    cacheModel.getGoodsList().set(i, sg);
                }
            }
            /** 支付更新 */
            if(null != promotionOut.getBillDetail() && null != promotionOut.getBillDetail().getSellPayments()){
            	log.info("promotionOut.getBillDetail().getSellPayments()==》{}",JSONArray.toJSONString(promotionOut.getBillDetail().getSellPayments()) );
                for (int i = 0; i < promotionOut.getBillDetail().getSellPayments().size(); i++) {
                    SellPayment p = promotionOut.getBillDetail().getSellPayments().get(i);
                    if (null != p) {
                        for (int j = 0; j < cacheModel.getPayments().size(); j++) {
                            // A payment matches either by its own row id or, while that id is
                            // blank, by equal pay code and a puid equal to the returned row id.
                            // The second path also stores the row id, so later refreshes match by
                            // the first path.
                            Payment sp = cacheModel.getPayments().get(j);
                            // 通过支付唯一标示匹配(支付时会有rowno即为项号)
                            if(null != sp.getRownoId() && sp.getRownoId().equals(p.getRowNoId())){
                            	log.info("给 sp.setOverage赋值====>{}",p.getOverage());
                            	sp.setOverage(p.getOverage());
                            	log.info("给 sp.setRowno赋值====>{}",p.getRowNo());
                            	sp.setRowno(p.getRowNo());
                            }
                            log.info("refreshAfterOrderSave4.1.1====>{}",JSONObject.toJSONString(sp));
                            log.info("refreshAfterOrderSave4.1.2====>{}",JSONObject.toJSONString(p));
                            if (sp.getPayCode().equals(p.getPaycode()) && StringUtils.isBlank(sp.getRownoId())) {
                                if(sp.getPuid().equals(p.getRowNoId())){
                                	log.info("给sp.setRowno赋值====>{}",p.getRowNo());
                                	sp.setRowno(p.getRowNo());
                                	sp.setRownoId(p.getRowNoId());
                                	sp.setOverage(p.getOverage());
                                    cacheModel.getPayments().set(j, sp);
                                }
                            }
                        }
                    }
                }
            }
            /** 券更新(券来源A02) */
            if ("4".equals(cacheModel.getOrder().getOrderType()) && null != cacheModel.getPayments()
                    && cacheModel.getPayments().size() > 0) {
                // For each payment with a pay number, every goods' coupon uses are scanned for
                // entries carrying that payment's row id.
                L1: for (Payment p : cacheModel.getPayments()) {
                    if (StringUtils.isNotBlank(p.getPayNo())) {
                        String rownoid = p.getRownoId();
                        for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
                            Goods g = cacheModel.getGoodsList().get(i);
                            if (null != g.getCouponUses() && g.getCouponUses().size() > 0) {
                                for (int j = 0; j < g.getCouponUses().size(); j++) {
                                    CouponUse c = g.getCouponUses().get(j);
                                    // The first unfilled A02 use matching the row id takes the
                                    // payment's pay number and ends the scan of that goods. If a
                                    // matching A02 use already has a coupon number, the labelled
                                    // continue skips the rest of this payment, leaving later goods
                                    // untouched.
                                    if (null != c.getCouponGroup() && rownoid.equals(c.getRownoId()) && "A02".equals(c.getCouponGroup())) {
                                        //但一个商品分摊了两个支付 这里会出现其中一条商品券的couponNo已经填写而另外一条的couponNo没有填写
                                        if(StringUtils.isNotBlank(c.getCouponNo())) {
                                            continue L1;
                                        }
                                        c.setCouponNo(p.getPayNo());
                                        cacheModel.getGoodsList().get(i).getCouponUses().set(j, c);
                                        break;
                                    }
                                    // Matching uses that are not A02, or have no group, get the
                                    // payment's row number as their pay row number. An A02 use
                                    // that was just filled breaks out first and does not get it.
                                    if(rownoid.equals(c.getRownoId())) {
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
            
            //赋值积分
            double revenuePoint = getRevenuePoint(promotionOut,cacheModel.getOrder());
            log.info("销售获得积分，无小票扣回积分计算："+revenuePoint);
            cacheModel.getOrder().setThisTimePoint(revenuePoint);
            log.info("ThisTimePoint"+cacheModel.getOrder().getThisTimePoint());
            
            /** 金额结算 */
            cacheModel = super.calcOrderAmountAfterPopSave(cacheModel);
            
            // Settlement runs after all goods, payment and coupon updates, so order totals use the
            // refreshed values. Its result replaces the cache that is returned.
            return cacheModel;

        }catch(Exception ex){
            // Any exception is logged and the method returns null instead of the cache. Callers
            // therefore see null on failure even though parts of the cache may already be changed.
            log.error(ex.getMessage(),ex);
            ex.printStackTrace();
            return null;
        }
	}

}
