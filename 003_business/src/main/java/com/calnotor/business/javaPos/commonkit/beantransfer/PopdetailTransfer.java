/*
 * Declares the conversions of promotion details and promotion records between the in-memory
 * PopDetail and the order-centre pop models, the promotion-centre SellPopDetail and the POS and
 * app views. Conversions that write a pop row also receive the Goods, and some also receive the
 * Order or an order number, since a pop row is tied to its line item and order. It ends with
 * single-item and list pairs that turn SellGain, SellReverse and SellUse into PopGain, PopReverse
 * and PopUse.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer;

import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.PopDetailForApp;
import com.calnotor.business.javaPos.struct.PopDetailForPos;
import com.calnotor.business.javaPos.struct.PopGain;
import com.calnotor.business.javaPos.struct.PopReverse;
import com.calnotor.business.javaPos.struct.PopUse;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;
import com.calnotor.business.javaPos.struct.promotionCentre.SellGain;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellReverse;
import com.calnotor.business.javaPos.struct.promotionCentre.SellUse;

import java.util.List;

public interface PopdetailTransfer {
	
	/**
	 * transferPopDetail is overloaded by order-centre model type, while transferPopDetail2 further
	 * down handles SellPopDetail.
	 */
	public PopDetail transferPopDetail(SaleOrderDetailPopModel saleOrderDetailPopModel);

	public PopDetail transferPopDetail(OrdersDetailPopModel ordersDetailPopModel);

	public OrdersDetailPopModel transferOrdersDetailPopModel(PopDetail pop,Goods goods);

	/**
	 * Needs both the Order and the Goods, which the order-centre conversions below do not combine.
	 */
	public SellPopDetail transferSellPopDetail(PopDetail pop, Order order,Goods goods);

	public List<PopDetail> transferPopDetail2(List<SellPopDetail> popDetail);

	public PopDetail transferPopDetail2(SellPopDetail popDetailInfo);

	/**
	 * Builds the app view directly from a SellPopDetail without going through PopDetail.
	 */
	public PopDetailForApp transferAppPopDetail(SellPopDetail popDetail);

	public List<SellPopDetail> transferSellPopDetail(List<PopDetail> popDetailList, Order order,
												 Goods goods);

	/**
	 * Reports whether a single PopDetail should be merged; callers of the conversions decide what
	 * to do with the answer.
	 */
	public boolean isNeedMerge(PopDetail pop);

	public List<PopDetailForPos> transferPopForPos(List<PopDetail> popDetailList);

	/**
	 * The list form puts Goods first, while the single-item form puts the PopDetail first.
	 */
	public List<OrdersDetailPopModel> transferOrdersDetailPopModel(Goods goods,List<PopDetail> popDetail);

	/**
	 * Only this list form takes the order number as a separate string.
	 */
	public List<SaleOrderDetailPopModel> transferSaleOrderDetailPopModel(Goods goods,List<PopDetail> popDetail,String orderNo);

	public SaleOrderDetailPopModel transferSaleOrderDetailPopModel(PopDetail pop,Goods goods);

	/**
	 * The three pairs below each convert one record, with a list form for the same record type.
	 */
	public List<PopGain> sellGainListToPopGainList(List<SellGain> sellGains);
	public PopGain sellGainToPopGain(SellGain sellGain);
	public List<PopReverse> sellReverseListToPopReverseList(List<SellReverse> sellReverses);
	public PopReverse sellReverseToPopReverse(SellReverse sellReverse);
	public List<PopUse> sellUseListToPopUseList(List<SellUse> sellUses);
	public PopUse sellUseToPopUse(SellUse sellUse);
}
