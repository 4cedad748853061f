/*
 * Adjusts three base conversions for this localisation. Bill details pick up the consumer's group
 * list when the base result has no consumer data. Coupon gains are split into point and experience
 * totals plus a filtered, regrouped coupon list. The POS order view takes its invoice title from
 * the order extension.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransferImpl;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.CouponOutDef;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.OrderGains;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;
import com.calnotor.business.javaPos.struct.promotionCentre.BillDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellConsData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeanUtils;

public class OrderTransferImpl_NTUC extends OrderTransferImpl {

    @Override
    public BillDetail transferBillDetail(Order order) {

        BillDetail detail = null;
        
        ConsumersData consumer = order.getConsumersData();
        if (consumer != null){
            detail = super.transferBillDetail(order);
            // The group list is attached only when the base result has no consumer data and the
            // consumer's ConsumersTrgs list is non-empty. The new SellConsData carries nothing but
            // that list. This assumes the base call returned a non-null detail.
            if(detail.getConsumersData() == null && consumer.getConsumersTrgs()!=null && consumer.getConsumersTrgs().size()>0){
            		SellConsData sellConsData = new SellConsData();
            		sellConsData.setConsumersGrps(consumer.getConsumersTrgs());
            		detail.setConsumersData(sellConsData);
            }
            return detail;
        }else{
        	    detail = super.transferBillDetail(order);
        	    return detail;
        }
        
    }

    /* 重新赠券列表 */
    @Override
    public OrderGains convertOrderGains(List<Coupon> couponGains, boolean isReprint){
        // Null or empty input returns null rather than an empty OrderGains.
        if(null == couponGains || couponGains.size() == 0)
            return null;
        OrderGains orderGain = new OrderGains();
        List<CouponOutDef> tempCoupons = new ArrayList<>();
        double experience = 0d;
        double points = 0d;
        for(int i = 0; i < couponGains.size(); i++){
            Coupon couponTemp = couponGains.get(i);
            // 积分
            if("01".equals(couponTemp.getCouponGroup())){
                // Group "01" amounts add up into points and group "04" amounts into experience.
                // Neither appears in the coupon list, and both are counted even on a reprint.
                points = ManipulatePrecision.add(points, couponTemp.getAmount());
                continue;
            }
            // 成长值
            else if("04".equals(couponTemp.getCouponGroup())){
                experience = ManipulatePrecision.add(experience, couponTemp.getAmount());
                continue;
            }
            // 只返回指定类型的非负券，重打不返回
            if((!"lucky".equals(couponTemp.getCouponType()) && !"stamps".equals(couponTemp.getCouponType()) &&
                    !"superstamps".equals(couponTemp.getCouponType()) && !"voucher".equals(couponTemp.getCouponType())) || couponTemp.getAmount() < 0 || isReprint){
                // A coupon is skipped if its type is not lucky, stamps, superstamps or voucher, if
                // its amount is negative, or on every reprint. For example, a reprint holding a
                // 10-point "01" entry and a voucher yields points 10 and an empty list.
                continue;
            }
            CouponOutDef couponOutTemp = new CouponOutDef();
            BeanUtils.copyProperties(couponTemp, couponOutTemp);
            // Each copied coupon counts as quantity 1, whatever was copied from the source.
            couponOutTemp.setQty(1d);
            // 给uc给出的小票的优惠券类型对齐，无门槛
            if("07".equals(couponTemp.getCouponGroup())) {
                // Group "07" is reported as "01" in the output.
                couponOutTemp.setCouponGroup("01");
            }// 超市积分
            else if("04".equals(couponTemp.getCouponclass())
                    || "02".equals(couponTemp.getCouponGroup()) && couponTemp.getCouponType().startsWith("DC")){
                // Because && binds tighter than ||, this reads as couponclass "04", or else group
                // "02" together with a type starting with "DC".
                couponOutTemp.setCouponGroup("04");
            }
            tempCoupons.add(couponOutTemp);
        }
        orderGain.setOrderCouponGains(tempCoupons);
        orderGain.setExperience(experience);
        orderGain.setPoints(points);
        return orderGain;
    }
    
    @Override
    public OrderForPos toOrderForPos(SaleOrders_WSLF saleOrders) {
    		OrderForPos orderForPos = super.toOrderForPos(saleOrders);
    	
    		if(null != saleOrders.getOrdersExt()) {
    			// The base invoice title is replaced only when the extension holds a non-empty
    			// title.
    			if(StringUtils.isNotEmpty(saleOrders.getOrdersExt().getInvoiceTitle())) {
    				orderForPos.setInvoiceTitle(saleOrders.getOrdersExt().getInvoiceTitle());
    			}
    		}
    		return orderForPos;
	}
    
}
