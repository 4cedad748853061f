/*
 * Converts goods into a sell detail through the base conversion, then sets the detail's contract
 * to the order's shop code.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransferImpl;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;

public class GoodsTransferImpl_XJMM extends GoodsTransferImpl{

	@Override
	public SellDetail transferSellDetail(Goods goods, Order order,
			boolean isRemoveAdjustDisc, boolean isNewCalcId,
			boolean isNeedPopDetail, boolean isPrecision) {
		SellDetail sd = super.transferSellDetail(goods, order, isRemoveAdjustDisc, isNewCalcId, isNeedPopDetail, isPrecision);
		// This runs after the parent conversion, so it replaces any contract value set there. It
		// relies on the parent returning a non-null detail.
		sd.setContract(order.getShopCode());
		return sd;
	}

}
