/*
 * Declares the conversions of a whole order between the in-memory Order and CacheModel, the
 * POS-side OrderForPos, promotion-centre BillDetail and order-centre SaleOrders, SaleOrders_WSLF
 * and GetOrdersOutDef. Several toOrderForPos variants build the POS view from a cache model for
 * the separate cases of sale, return, order save, return query and no terminal number.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer;

import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.OrderGains;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;
import com.calnotor.business.javaPos.struct.promotionCentre.BillDetail;
import com.calnotor.business.javaPos.struct.request.GetOrdersIn;
import com.calnotor.business.javaPos.struct.response.GetOrdersOutDef;

import java.util.List;

public interface OrderTransfer {
	public BillDetail transferBillDetail(Order apOrder);
	public SaleOrders toSaleOrder(Order apOrder);

	/**
	 * Receives an existing Order along with the source order and a code mode, so the return order
	 * may be built in that object; an overload for SaleOrders_WSLF sits at the end.
	 */
	public Order transferRetrunOrder(SaleOrders saleOrders, Order order, String codeMode);

	public OrderForPos toReturnOrderForPos(CacheModel cacheModel);

	public OrderForPos toOrderForPos(CacheModel cacheModel);

	/**
	 * Converts back from the POS view and receives the CacheModel to save into, returning a
	 * CacheModel.
	 */
	public CacheModel posOrdertoOrder(OrderForPos orderPos, CacheModel saveCache);

	public OrderForPos toOrderForPosSingle(CacheModel cacheModel);

	public OrderForPos toOrderForPosOrderSave(CacheModel cacheModel,List<Goods> iAllGoodsLst);

	public OrderForPos toGoodsForChoice(List<Goods> GoodsForChoice);

	public OrderForPos toOrderForReturnQuery(CacheModel cacheModel);

	public OrderForPos toOrderForNoTerminalSno(CacheModel cacheModel);

	public OrderForPos toOrderForPos(SaleOrders saleOrders);

	public OrderForPos toOrderForPos(SaleOrders_WSLF saleOrders_WSLF);

	public Order posOrderToGroupOrder(Order groupOrder, OrderForPos posOrder);

	public OrderGains convertOrderGains(List<Coupon> couponList);

	/**
	 * The newGuid flag decides whether guids are regenerated; the one-argument overload leaves
	 * that choice to the implementation.
	 */
	public OrderGains convertOrderGains(List<Coupon> couponList, boolean newGuid);

	public SaleOrders saleOrdersFromCacheModel(CacheModel op);

	/**
	 * Both gain methods take a SaleOrders and return a SaleOrders, adding detail rows built from
	 * the goods list.
	 */
	public SaleOrders gainSaleOrderDetailAndSaleOrderDetailPop(SaleOrders saleOrders,List<Goods> goodsList, Order order);

	public SaleOrders gainSaleOrderGainDetailAndSaleOrderUseCoupon(SaleOrders saleOrders,List<Goods> goodsList,String orderNo);

	/**
	 * totalrow is passed in separately from the list, so a paged result can report a total larger
	 * than list.size().
	 */
	public GetOrdersOutDef transferOrderToGetOrdersOut(GetOrdersIn param, List<OrdersModel> list, int totalrow);

	public Order transferRetrunOrder(SaleOrders_WSLF saleOrders_WSLF, Order order, String codeMode);
}
