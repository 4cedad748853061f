/*
 * Declares the conversions between the in-memory Goods line item and the other shapes a sale line
 * takes: promotion-centre SellDetail, order-centre OrdersDetailModel and SaleOrderDetailModel,
 * main-data GoodsInfo, POS-side GoodsForPos and app-side GoodsInfoForApp. Beside these it declares
 * list helpers that find, clone, merge, sort and prune goods and their promotion details. Many
 * methods come as overloads that differ only by trailing boolean flags, so callers pass flags by
 * position and their order matters.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer;

import com.calnotor.business.javaPos.struct.CouponGain;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.GoodsForPos;
import com.calnotor.business.javaPos.struct.GoodsInfoForApp;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;

import java.util.List;

public interface GoodsTransfer {
	/**
	 * Receives an existing Goods as well as the SellDetail, so the implementation can fill that
	 * object instead of creating one; the three trailing booleans share a type and are easy to
	 * transpose.
	 */
	public Goods transferGoods(SellDetail sellDetail, Goods goods, String organId,
							   List<String>  eventIdList, boolean isretrun, boolean isOkPaymentMode,boolean rejectgoodssl);

	public SellDetail transferSellDetail(Goods goods, Order order,
										 boolean isRefundGift, boolean isEtrReturn);

	public SellDetail transferSellDetail(Goods goods, Order order,
										 boolean isRefundGift, boolean isEtrReturn, boolean isonServerInput);

	/**
	 * Each transferSellDetail overload adds one more trailing flag to the one before, so choose
	 * the overload by the flags the caller must set.
	 */
	public SellDetail transferSellDetail(Goods goods, Order order,
										 boolean isRefundGift, boolean isEtrReturn, boolean isonServerInput, boolean isHhReturn);

	public OrdersDetailModel transferOrdersDetailModel(Goods goods);

	public boolean transferWeighGood(String barcode);

	public Goods transferGoods2(OrdersDetailModel ordersDetailModel);

	public Goods transferGoods2(SaleOrderDetailModel saleOrderDetailModel);

	/**
	 * Receives the Goods to fill together with the order-centre row; the same name is overloaded
	 * for SaleOrderDetailModel further down.
	 */
	public Goods SaleOrderDetailToGoods(Goods goods,
										 OrdersDetailModel ordersDetailModel);

	public String transEscaleFlag(boolean isWeighGood);

	/**
	 * List form of transferSellDetail, where one Order and one set of flags apply to every Goods
	 * in the list.
	 */
	public List<SellDetail> transferSellDetail(List<Goods> goodsList,
											   Order order, boolean isRefundGift, boolean isEtrReturn);

	public List<SellDetail> transferSellDetail(List<Goods> goodsList,
											   Order order, boolean isRefundGift, boolean isEtrReturn,boolean isonServerInput);

	public Goods findGoods(String GUID, List<Goods> goodsList);

	/**
	 * The parameter is named GUID although the method name speaks of a goods number; check the
	 * implementation for which field is matched.
	 */
	public List<Goods> findGoodsByGoodsNo(String GUID, List<Goods> goodsList);

	/**
	 * Returns nothing, so any result has to be written into the supplied Goods; the overload with
	 * the same name near the end returns a new GoodsInfoForApp instead.
	 */
	public void transferGoodsInfoToGoods(GoodsInfo goodsInfo, Goods goods,double inputsl);

	public List<Goods> transferGoodsList(List<GoodsInfo> goodsInfoList);

	public List<Goods> transferGoodsList(List<GoodsInfo> goodsInfoList, String multiGoods);

	public List<Goods> delMealGoods(String mode, List<Goods> goodsList);

	public List<GoodsForPos> transferGoodsToPosGoodsListForSave(List<Goods> goodsList,
																List<String> eventIdList, boolean isPopCreateReverse);

	public List<GoodsForPos> transferGoodsToPosGoodsList(List<Goods> goodsList,
														 List<String> eventIdList, boolean isPopCreateReverse);

	public List<GoodsForPos> transferGoodsToPosGoodsListSingle(List<Goods> goodsList,
                                                               List<String> eventIdList, boolean isPopCreateReverse);

	/**
	 * Here the second List<String> holds meal goods, not event ids as in the other overloads, and
	 * both have the same type, so a wrong argument still compiles.
	 */
	public List<GoodsForPos> transferGoodsToPosGoodsListSingle(List<Goods> list,
															   List<String> mealGoodsList);

	public List<GoodsForPos> transferReturnGoodsToPosGoodsListSingle(
			List<Goods> goodsList, List<String> eventIdList);

	public Goods deepClone(Goods in);

	/**
	 * Differs from deepClone only in leaving out promotion information, as its name says.
	 */
	public Goods deepCloneWithOutPopInfo(Goods in);

	/**
	 * An overload without the event id list is declared further down.
	 */
	public Goods removeConditionPopDetails(Goods goods,  List<String> eventIdList);

	public Goods removeSinglePopDetails(Goods goods);

	public GoodsForPos transferGoodsToPosGoods(Goods apGoods,
											   List<String> eventIdList, boolean isPopCreateReverse);

	public GoodsForPos transferGoodsToPosGoods(Goods apGoods,
                                               List<String> eventIdList, boolean isPopCreateReverse,boolean needPopdetails);

	public GoodsForPos transferGoodsToNoAdjustPosGoods(Goods apGoods,
													   List<String> eventIdList, boolean isPopCreateReverse);

	public Goods delZeroPop(Goods goods);

	public List<Goods> combineSameGoods(List<Goods> goodsList);

	/**
	 * Adds an isReturnSell flag to the one-argument combineSameGoods.
	 */
	public List<Goods> combineSameGoods(List<Goods> goodsList, boolean isReturnSell);

	public Goods BillDetailToRefundGiftGoods(SellDetail sellDetail, String type);

	public CouponGain transferCouponGain(OrdersGainDetailModel ordersGainDetailModel);

	public List<Goods> sortGoodsList(List<Goods> list);

	public List<GoodsForPos> transferGoodsToPosGoodsList(List<Goods> list);

	public GoodsForPos transferGoodsToPosGoods(Goods apGoods);

	public List<Goods> transferPosGoodsToGoodsList(List<GoodsForPos> goodsForPoslist);

	public Goods transferPosGoodsToGoods(GoodsForPos goodsForPos);

	public List<GoodsForPos> transferGoodsToPosGoodsListSingle(List<Goods> displayGoods);

	public SaleOrderDetailModel transferSaleOrderDetailModel(Goods goods);

	public Goods removeConditionPopDetails(Goods goods);

	public Goods SaleOrderDetailToGoods(Goods goods,
										SaleOrderDetailModel orderDetailModel);

	/**
	 * Unlike the void transferGoodsInfoToGoods, this overload returns a separate app-side object.
	 */
	public GoodsInfoForApp transferGoodsInfoToGoods(GoodsInfo goodsInfo,double inputsl);


}
