/*
 * Holds a promotion-centre coupon-use response that fastjson fills from the snake_case keys
 * sell_payments and coupon_uses. It also converts the response into an AddStampaCodeOut for the
 * caller. The result carries only the flow number taken from the incoming request.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCoupon;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.request.AddStampaCodeIn;
import com.calnotor.business.javaPos.struct.response.AddStampaCodeOut;

import java.util.List;

public class CouponuseGetOut {
	@JSONField(name = "sell_payments")
	private List<SellPayment> sellPayments;
	@JSONField(name = "coupon_uses")
	private List<SellCoupon> couponUses;
	
	public List<SellPayment> getSellPayments() {
		return sellPayments;
	}
	public void setSellPayments(List<SellPayment> sellPayments) {
		this.sellPayments = sellPayments;
	}
	public List<SellCoupon> getCouponUses() {
		return couponUses;
	}
	public void setCouponUses(List<SellCoupon> couponUses) {
		this.couponUses = couponUses;
	}
	
	/**
	 * Creates a fresh output and copies the flow number from addStampaCodeIn, which must therefore
	 * be non-null. Every other field of the output stays at its default.
	 */
	public AddStampaCodeOut transferCouponuseGetOutToAddStampaCodeOut(Goods couponuseGood, AddStampaCodeIn addStampaCodeIn) {
		AddStampaCodeOut addStampaCodeOut = new AddStampaCodeOut();
		addStampaCodeOut.setFlowNo(addStampaCodeIn.getFlowNo());
		
		return addStampaCodeOut;
	}
}
