/*
 * Declares conversions from the point-of-sale's own objects into promotion-centre requests. The
 * sources are the cached sale, goods lines, orders, query, add-goods, QR-code and coupon requests.
 * The targets are whole-sale and single-item calculation inputs, tag inputs, sale-return input,
 * coupon and points payment inputs and coupon-gain input. Several families come as overloads that
 * add trailing boolean flags one at a time.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer;

import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.GetGoodsDetailOut;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalSaleReturnIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcSimpleTagIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcsingleIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponGainCalcIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponPayIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseGetOnlineIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.PointsPayIn;
import com.calnotor.business.javaPos.struct.request.AddBatchGoodsIn;
import com.calnotor.business.javaPos.struct.request.AddQrCodeTicketIn;
import com.calnotor.business.javaPos.struct.request.CouponQueryIn;
import com.calnotor.business.javaPos.struct.request.QueryGoodIn;
import com.calnotor.business.javaPos.struct.request.SkuSearchIn;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

//促销计算对象转换接口
public interface CalcTransfer {
	/**
	 * Builds the whole-sale calculation input from a CacheModel. The next two overloads add
	 * isNeedPopDetail and then isPrecision.
	 */
	public CalcIn calcfromCacheModel(CacheModel cacheModel, boolean isNewCalcId, boolean isRemoveAdjustDisc);
	public CalcIn calcfromCacheModel(CacheModel cacheModel, boolean isNewCalcId, boolean isRemoveAdjustDisc, boolean isNeedPopDetail);
	public CalcIn calcfromCacheModel(CacheModel cacheModel, boolean isNewCalcId, boolean isRemoveAdjustDisc, boolean isNeedPopDetail, boolean isPrecision);
	/**
	 * Maps one goods line, with its order, to a SellDetail. The following overload adds
	 * isPrecision.
	 */
	public SellDetail goodsToSellDetail(Goods goods, Order order, boolean isRemoveAdjustDisc, boolean isNewCalcId, boolean isNeedPopDetail);
	public SellDetail goodsToSellDetail(Goods goods, Order order, boolean isRemoveAdjustDisc, boolean isNewCalcId, boolean isNeedPopDetail, boolean isPrecision);
	/**
	 * Builds a tag calculation input for a goods line from a QueryGoodIn; the next overload takes
	 * a SkuSearchIn instead.
	 */
	public CalcSimpleTagIn calcSimpleTagInTransfer(QueryGoodIn queryGoodIn, Goods goods);
	public CalcSimpleTagIn calcSimpleTagInTransfer(SkuSearchIn skuQueryIn, Goods goods);
	/**
	 * calcsingleInBuild has three sources: Goods with SkuSearchIn, GoodsInfo with
	 * GetGoodsDetailIn, and Goods with QueryGoodIn plus an int ypopDzcMode.
	 */
	public CalcsingleIn calcsingleInBuild(Goods goods, SkuSearchIn skuSearchIn);
	public CalcsingleIn calcsingleInBuild(GoodsInfo goods, GetGoodsDetailIn skuSearchIn);
	public CalcsingleIn calcsingleInBuild(Goods goods, QueryGoodIn queryGoodIn, int ypopDzcMode);
	/**
	 * Unlike the double quantities in PosLogicService, qty arrives here as a String.
	 */
	public CalcsingleIn buildAddGoodsCalc(ServiceSession session, AddBatchGoodsIn in, GetGoodsDetailOut goodsDetail, String consumersId, String qty);
	/**
	 * The next overload is the same without isNeedPopDetail.
	 */
	public CalcsingleIn buildGetSaleGoodsInfoCalc(ServiceSession session, String calcMode, Goods goods, Order order, boolean isRefreshBillId, boolean isNeedPopDetail);
	public CalcsingleIn buildGetSaleGoodsInfoCalc(ServiceSession session, String calcMode, Goods goods, Order order, boolean isRefreshBillId);
	/**
	 * Builds one single-item calculation input for a whole list of goods in an order.
	 */
	public CalcsingleIn buildAddBatchGoodsCalc(ServiceSession session, List<Goods> goodsList, Order order);
	/**
	 * The second overload adds an isMember flag after isnewCalc.
	 */
	public CalcsingleIn memberLoginCreateCalcsingleIn(Order order, List<Goods> goodsList, boolean isnewCalc);
	public CalcsingleIn memberLoginCreateCalcsingleIn(Order order, List<Goods> goodsList, boolean isnewCalc, boolean isMember);
	/**
	 * refundCalcMode is a String, like calcMode in buildGetSaleGoodsInfoCalc.
	 */
	public CalSaleReturnIn calSaleReturnInBuild(CacheModel cacheModel, String refundCalcMode, boolean isNewCalc);
	public CouponPayIn transferAddQrCodeIn(CacheModel cacheModel, AddQrCodeTicketIn addQrCodeIn);
	/**
	 * transferCouponGetIn is overloaded on CouponQueryIn and AddQrCodeTicketIn, both with a
	 * CacheModel. transferCouponGetIn2 takes only the query.
	 */
	public CouponuseGetOnlineIn transferCouponGetIn(CacheModel cacheModel, CouponQueryIn couponQueryIn);
	public CouponuseGetOnlineIn transferCouponGetIn2(CouponQueryIn couponQueryIn);
	public CouponuseGetOnlineIn transferCouponGetIn(CacheModel cacheModel, AddQrCodeTicketIn in);
	/**
	 * Receives a PointsPayIn alongside the CacheModel and returns the same request type.
	 */
	public PointsPayIn transferPointsPayIn(CacheModel cacheModel, PointsPayIn pointsPayIn);
	public CouponGainCalcIn couponGainCalcInFromCacheModel(CacheModel cacheModel);
	/**
	 * Adds an isNeedPop flag to the one-argument form.
	 */
	public CouponGainCalcIn couponGainCalcInFromCacheModel(CacheModel cacheModel, boolean isNeedPop);
	/**
	 * This three-argument form takes only the isneedpopdetail flag.
	 */
	public SellDetail goodsToSellDetail(Goods goods, Order order, boolean isneedpopdetail);
	/**
	 * transferSellDetail repeats goodsToSellDetail's signatures but orders isRemoveAdjustDisc and
	 * isNewCalcId as here. Its overloads add isNeedPopDetail and then isPrecision.
	 */
	public SellDetail transferSellDetail(Goods goods, Order order, boolean isRemoveAdjustDisc, boolean isNewCalcId);
	public SellDetail transferSellDetail(Goods goods, Order order, boolean isRemoveAdjustDisc, boolean isNewCalcId, boolean isNeedPopDetail);
	public SellDetail transferSellDetail(Goods goods, Order order, boolean isRemoveAdjustDisc, boolean isNewCalcId, boolean isNeedPopDetail, boolean isPrecision);
}
