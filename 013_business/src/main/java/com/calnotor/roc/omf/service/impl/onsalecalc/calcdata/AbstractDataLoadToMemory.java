/*
 * Loader contract in which initOnSaleParameters must return null before loadOnSaleSheet runs, as
 * promotion.initPromotion does. Subclasses publish their sheets through setOnSaleSheetMap into
 * OnSaleGlobalVar.
 */
package com.calnotor.roc.omf.service.impl.onsalecalc.calcdata;

import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleSheet;
import com.calnotor.roc.omf.service.impl.onsalecalc.calc.OnSaleGlobalVar;

import java.util.List;
import java.util.Map;

/**
 * 促销数据装载到内存：先初始化参数，再装载促销单。
 */
public abstract class AbstractDataLoadToMemory {

	/**
	 * @return 成功为 null，否则为错误信息
	 */
	public abstract String initOnSaleParameters();

	public abstract void loadOnSaleSheet();

	protected abstract void writeErrorLog(String error);

	/**
	 * 按节点、规则组分好的促销单放入全局变量，供数据读取使用。
	 */
	protected void setOnSaleSheetMap(Map<String, Map<Integer, List<BeanOnSaleSheet>>> onSaleSheetMap) {
		// Replaces any earlier map whole.
		OnSaleGlobalVar.setOnSaleSheetMap(onSaleSheetMap);
	}
}
