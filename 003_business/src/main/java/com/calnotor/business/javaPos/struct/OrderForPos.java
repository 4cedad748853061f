/*
 * A serializable order snapshot sent back to the POS front end, built on OrderBase with the
 * discounted goods, payments, coupon data, gifts, deleted items and third-party payment details.
 * Most members are plain accessors over these fields. The static factory methods at the end do no
 * mapping themselves. Each one fetches the OrderTransfer bean from the Spring application context
 * and hands it the cache model or sale order. These methods therefore only work once the Spring
 * context is up.
 */
package com.calnotor.business.javaPos.struct;

import com.calnotor.business.model.ExtendMode;
import com.calnotor.business.util.SpringContext;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.posManager.RebateCodeHead;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponReverse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 直接给前台pos返回的订单数据
 */
public class OrderForPos extends OrderBase implements Serializable{

	/**
	 * Pinned at 1 so that serialized instances stay compatible while the class keeps its shape.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * This list and the two below start as empty lists, so their getters return an empty list
	 * rather than null until a setter stores something else, which may itself be null.
	 */
	private List<GoodsForPos> goodsList = new ArrayList<GoodsForPos>();              //已经打折商品列表
     
     private List<PaymentForPos> salePayments = new ArrayList<PaymentForPos>();      //已经正交易付款方式列表
     private List<CouponConditions> needCopType = new ArrayList<CouponConditions>();
     private String message;
     
     private DelGoodsInfo delGood; //删除的商品信息
     private ExtendMode extendMode; //分单扩展参数
     private String expressNo; //司机代号

     /**
      * The list fields from here on have no initializer and stay null until set, so callers must
      * null-check them, unlike goodsList, salePayments and needCopType.
      */
     private  List<GiftsGroup> giftGroupList;	// 赠品明细信息
     private  List<ExceptPayForPos> exceptPays;	//外围接口返回的第三方支付信息
     private  List<ExceptPay> limitedPays;//限定List
     
     private List<RebateCodeHead> rebatecodeheadList; //后台返回券类型列表
     
     /**
      * Defaults to 0 when never set.
      */
     private int popFlag;      //窗口打开标志
     private List<DelGoodsInfo> deletedGoods; //已删除商品信息链表
     private List<Coupon> couponDetails;
     
     private List<SellCouponReverse> deductedCoupons;  //扣券链表
     
     private List<Payment> reverseCoupons;
     

		public List<CouponConditions> getNeedCopType() {
			return needCopType;
		}
		public void setNeedCopType(List<CouponConditions> needCopType) {
			this.needCopType = needCopType;
		}
		
     public List<Payment> getReverseCoupons() {
 		return reverseCoupons;
 	}
 	public void setReverseCoupons(List<Payment> reverseCoupons) {
 		this.reverseCoupons = reverseCoupons;
 	}
     public List<SellCouponReverse> getDeductedCoupons() {
		return deductedCoupons;
	}
	public void setDeductedCoupons(List<SellCouponReverse> deductedCoupons) {
		this.deductedCoupons = deductedCoupons;
	}
	public List<Coupon> getCouponDetails() {
		return couponDetails;
	}
	public void setCouponDetails(List<Coupon> couponDetails) {
		this.couponDetails = couponDetails;
	}
	public ExtendMode getExtendMode() {
		return extendMode;
	}

	public void setExtendMode(ExtendMode extendMode) {
		this.extendMode = extendMode;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}

	public DelGoodsInfo getDelGood() {
		return delGood;
	}
	public void setDelGood(DelGoodsInfo delGood) {
		this.delGood = delGood;
	}
	
	
 	public List<GoodsForPos> getGoodsList() {
         return goodsList;
     }
     public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * Exposes the private serialization constant through a static getter; it always returns 1.
	 */
	public static long getSerialversionuid() {
         return serialVersionUID;
     }
     /**
      * Stores the caller's list reference directly, so later changes to that list show through
      * this object.
      */
     public void setGoodsList(List<GoodsForPos> goodsList) {
         this.goodsList = goodsList;
     }
     public List<PaymentForPos> getSalePayments() {
         return salePayments;
     }
     public void setSalePayments(List<PaymentForPos> salePayments) {
         this.salePayments = salePayments;
     }
	public List<GiftsGroup> getGiftGroupList() {
		return giftGroupList;
	}
	public void setGiftGroupList(List<GiftsGroup> giftGroupList) {
		this.giftGroupList = giftGroupList;
	}
	public List<ExceptPayForPos> getExceptPays() {
		return exceptPays;
	}
	public void setExceptPays(List<ExceptPayForPos> exceptPays) {
		this.exceptPays = exceptPays;
	}
	public List<ExceptPay> getLimitedPays(){
		return limitedPays;
	}
	
	public void setLimitedPays(List<ExceptPay> limitedPays) {
		this.limitedPays = limitedPays;
	}
	public int getPopFlag() {
		return popFlag;
	}
	public void setPopFlag(int popFlag) {
		this.popFlag = popFlag;
	}
	public List<RebateCodeHead> getRebatecodeheadList() {
		return rebatecodeheadList;
	}
	public void setRebatecodeheadList(List<RebateCodeHead> rebatecodeheadList) {
		this.rebatecodeheadList = rebatecodeheadList;
	}
	public List<DelGoodsInfo> getDeletedGoods() {
		return deletedGoods;
	}
	public void setDeletedGoods(List<DelGoodsInfo> deletedGoods) {
		this.deletedGoods = deletedGoods;
	}
    

	// 以下由订单转换组件(OrderTransfer)完成
	private static OrderTransfer orderTransfer() {
		// Looks up the bean on every call instead of caching it, so it picks up whatever the
		// current application context holds. In Spring, getBean by type throws if there is no bean
		// of that type or more than one.
		return SpringContext.getApplicationContext().getBean(OrderTransfer.class);
	}

	/**
	 * Builds the POS order from the cached order state by delegating to OrderTransfer.
	 */
	public static OrderForPos toOrderForPos(CacheModel cacheModel) {
		return orderTransfer().toOrderForPos(cacheModel);
	}

	/**
	 * Builds the POS order from a stored SaleOrders record rather than from the cache.
	 */
	public static OrderForPos toOrderForPos(SaleOrders saleOrders) {
		return orderTransfer().toOrderForPos(saleOrders);
	}

	/**
	 * A separate transfer entry point for the same cache model; the difference in result is
	 * decided entirely inside OrderTransfer.
	 */
	public static OrderForPos toOrderForPosSingle(CacheModel cacheModel) {
		return orderTransfer().toOrderForPosSingle(cacheModel);
	}

	/**
	 * Hands over the full goods list together with the cache model for the order-save path.
	 */
	public static OrderForPos toOrderForPosOrderSave(CacheModel cacheModel, List<Goods> allGoodsList) {
		return orderTransfer().toOrderForPosOrderSave(cacheModel, allGoodsList);
	}
}
