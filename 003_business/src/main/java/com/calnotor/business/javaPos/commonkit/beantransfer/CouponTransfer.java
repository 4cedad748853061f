/*
 * Declares the conversions between the POS coupon beans (Coupon, CouponGain, CouponUse) and their
 * promotion-centre (Sell*) and order-centre (*Model) forms, in both directions. Coupon, CouponGain
 * and CouponUse fetch the implementing bean from the Spring context in their static helpers and
 * hand work here. Several conversions come as a single-object and a list overload. The conversions
 * to sale-order gain details and use-coupon models also take a goods row number and a shop code
 * that apply to every record produced. Two boolean methods test one coupon or a coupon list.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer;

import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.CouponGain;
import com.calnotor.business.javaPos.struct.CouponUse;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersUseCouponModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderUseCouponModel;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCoupon;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponGain;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponUse;

import java.util.List;

//券对象转换接口
public interface CouponTransfer {
	public SellCoupon transferSellCoupon(Coupon coupon);
	public Coupon transferCoupon(SellCoupon sellCoupon);
	public SaleOrderGainModel transferSaleOrderGainModel(Coupon coupon);
	/**
	 * List overload of the conversion above; Coupon.transferOrdersGainModel calls it and then maps
	 * each result to an OrdersGainModel.
	 */
	public List<SaleOrderGainModel> transferSaleOrderGainModel(List<Coupon> coupons);
	/**
	 * Also overloaded for SaleOrderGainModel further down; the argument's static type decides
	 * which one runs.
	 */
	public Coupon transferCoupon2(OrdersGainModel saleOrderGain);
	public List<Coupon> transferCoupon(List<SellCoupon> sellCoupons);
	public List<Coupon> transferCoupon3(List<SaleOrderGainModel> saleOrderGains);
	public List<Coupon> transferCoupon4(List<OrdersGainModel> saleOrderGains);
	public Coupon transferCoupon2(SaleOrderGainModel saleOrderGain);
	public boolean isAeonStamp(Coupon coupon);
	public boolean isHaveAeonStamp(List<Coupon> couponGains);
	/**
	 * The goods row is passed in separately from the promotion-centre gain record.
	 */
	public CouponGain transferCouponGain(SellCouponGain sellCouponGain, int goodsRow);
	public List<SaleOrderGainDetailModel> transferSaleOrderGainModel(List<CouponGain> couponGains, int goodsRowNo, String shopCode);
	/**
	 * CouponGain.transferOrderGainModel calls this once per gain with a null shopCode, so
	 * implementations receive null shop codes on that path.
	 */
	public SaleOrderGainDetailModel transferSaleOrderGainModel(CouponGain c, int goodsRowNo, String shopCode);
	public List<SellCouponGain> transferSellCouponGain(List<CouponGain> couponGains);
	public SellCouponGain transferSellCouponGain(CouponGain couponGain);
	public SellCouponUse transferSellCouponUse(CouponUse c);
	public CouponUse transferCouponUse(SellCouponUse c);
	public OrdersUseCouponModel transferOrdersUseCouponModel(CouponUse c);
	/**
	 * Needs the owning Order as well as the use record; CouponUse.transferCouponUse3 forwards both
	 * arguments unchanged.
	 */
	public CouponUse transferCouponUse3(OrdersUseCouponModel saleOrderUseCoupon, Order saleOrder);
	public List<SellCouponUse> transferSellCouponUse(List<CouponUse> couponUses);
	public List<CouponUse> transferCouponUse(List<SellCouponUse> sellCouponUses);
	public List<OrdersUseCouponModel> transferOrdersUseCouponModel(List<CouponUse> couponUses);
	public List<SaleOrderUseCouponModel> transferSaleOrderUseCouponModel(List<CouponUse> couponUses, int goodsRowNo, String shopCode);
	public SaleOrderUseCouponModel transferSaleOrderUseCouponModel(CouponUse c, int goodsRowNo, String shopCode);
	public List<Coupon> transferToCoupon(List<SellCoupon> couponUses);
}
