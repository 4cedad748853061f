/*
 * Runs local promotion setup in a fixed order, parameters before sheets, and judges success by the
 * shared global sheet map.
 */
package com.calnotor.business.local.roc;

import com.calnotor.business.local.roc.omg.Omg_CustomLocalize;
import com.calnotor.roc.omf.service.impl.onsalecalc.calc.OnSaleGlobalVar;
import com.calnotor.roc.omf.service.impl.onsalecalc.calcdata.AbstractDataLoadToMemory;

/**
 * 本地促销初始化：按 Omg 本地化方案初始化促销参数，并把本地 DB3 中的促销单装入内存。
 */
public class promotion {

	/**
	 * @return 参数初始化成功且促销单已在内存中为 true
	 */
	public boolean initPromotion() {
		AbstractDataLoadToMemory dataLoad = new Omg_CustomLocalize().getDataLoadToMemory();
		String info = dataLoad.initOnSaleParameters();
		if (info != null) {
			return false;
		}
		dataLoad.loadOnSaleSheet();
		// loadOnSaleSheet reports nothing, so success is read from the global map. A map left by
		// an earlier load also yields true.
		return OnSaleGlobalVar.getOnSaleSheetMap() != null;
	}
}
