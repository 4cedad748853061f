/*
 * Converts between point-of-sale goods, promotion results and order-centre detail models by
 * calling the base converter first and then adjusting a few fields for this locale. Promotions are
 * accepted by group, mode or description. The original row number is copied onto goods. A chosen
 * item can be moved to the end of the list and the list renumbered. The goods' gbdzcmlx value
 * travels to and from orders in extendFt2.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransferImpl;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoodsTransferImpl_XHD extends GoodsTransferImpl {
	private static final Logger log = LoggerFactory.getLogger(GoodsTransferImpl_XHD.class);

	@Override
	public boolean checkAddPop(SellPopDetail pop) {
		// Because && binds tighter than ||, a description starting with "IGNORE=" alone returns
		// true, even when the policy group is null or the mode is "0".
		if (null != pop.getPopPolicyGroup()
				&& !"0".equals(pop.getPopMode())
				&& (pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_prefe) 
						|| pop.getPopPolicyGroup().equals(YPopStatusType.pop_policy_group_vip)) || StringUtils.isNotEmpty(pop.getPopDescribe())&&pop.getPopDescribe().startsWith("IGNORE=")) {
			return true;
		}
		return false;
	}

	/**
	 * 扩展商品转换：set 对应流水号
	 */
	@Override
	public Goods transferGoods(SellDetail sellDetail, Goods good,
			String calcResult, List<String> noDisPopTypes, boolean needYpopzke,
			boolean needGrant, boolean isSpecifyBack) {
		good = super.transferGoods(sellDetail, good, calcResult,
				noDisPopTypes, needYpopzke, needGrant, isSpecifyBack);

		/*--------------------扩展设置-------------------**/
		//原流水号
		if (sellDetail.getOriginalRowNo() != 0
				&& (good.getOriginalFlowId() == null || good
						.getOriginalFlowId().intValue() == 0)) {
			good.setOriginalFlowId(sellDetail.getOriginalRowNo());
		}
		
		return good;
	}

	// Moves the goods matching hhguid to the last position and renumbers the flow ids
	@Override
	public List<Goods> combineToTop(List<Goods> goods, String hhguid) {
		int index = 0;
		// With an empty hhguid the list is returned as is. If no guid matches, index stays 0, so
		// the first item is swapped to the end.
		if (StringUtils.isNotEmpty(hhguid)) {
			for (int i = 0; i < goods.size(); i++) {
				if (hhguid.equals(goods.get(i).getGuid())) {
					index = i;
				}
			}
			Collections.swap(goods, index, goods.size() - 1);
			// Flow ids are rewritten from 1 in list order, so three items become 1, 2 and 3 after
			// the swap.
			for (int i = 0; i < goods.size(); i++) {
				goods.get(i).setFlowId(i + 1);
			}
		}
		return goods;
	}
	
	@Override
	public SaleOrderDetailModel transferSaleOrderDetailModel(Goods g) {
		SaleOrderDetailModel detailModel = super.transferSaleOrderDetailModel(g);
		detailModel.setExtendFt2(g.getGbdzcmlx());
		return detailModel;
	}
	
	@Override
	public Goods SaleOrderDetailToGoods(Goods goods, OrdersDetailModel sod) {
		Goods tlgoods = super.SaleOrderDetailToGoods(goods, sod);
		tlgoods.setExtendFt2(tlgoods.getExtendFt2());
		//国补码类型
		tlgoods.setGbdzcmlx(tlgoods.getExtendFt2());
		return tlgoods;
	}
}
