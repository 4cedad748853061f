/*
 * Reader contract with four lookups, each taking the calculation node as a String: by node rules
 * for one detail index, by sheet id and type, over the whole order, and over the whole order
 * without rules.
 */
package com.calnotor.roc.omf.service.impl.onsalecalc.calcdata;

import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleSheet;
import com.calnotor.roc.omf.model.onsalecalc.BeanSellOrder;

import java.util.List;

/**
 * 促销单读取：按节点规则、按单号或不按规则取小票商品可参加的促销单。
 */
public abstract class AbstractDataService {

	public abstract List<BeanOnSaleSheet> getOnSaleSheetListByNode(String calcNode, BeanSellOrder sellOrder, int detailIndex);

	public abstract BeanOnSaleSheet getOnSaleSheetBySheetId(String calcNode, int onsale_type, String sheet_id);

	public abstract List<BeanOnSaleSheet> getOnSaleSheetListByAll(String calcNode, BeanSellOrder sellOrder);

	public abstract List<BeanOnSaleSheet> getOnSaleSheetListByAllNoRule(String calcNode, BeanSellOrder sellOrder, int detailIndex);
}
