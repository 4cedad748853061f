/*
 * Static state shared by the loader and the readers: the flags and rule written by
 * CustomLocalize.initGlobalParameters, and the sheet map.
 */
package com.calnotor.roc.omf.service.impl.onsalecalc.calc;

import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleSheet;

import java.util.List;
import java.util.Map;

/**
 * 促销计算的全局变量：参数是否已初始化、规则、最优价开关，以及按节点、规则组装入内存的促销单。
 */
public class OnSaleGlobalVar {

	public static boolean init = false;

	public static OnSaleRule calcRule = new OnSaleRule();

	// 1 表示没有规则时按最优价取促销单
	public static int onSaleNoRuleOptimalPrice = 0;

	/**
	 * volatile, so a map set by one thread is seen by others. It is null until the first load and
	 * is replaced whole.
	 */
	private static volatile Map<String, Map<Integer, List<BeanOnSaleSheet>>> onSaleSheetMap;

	public static Map<String, Map<Integer, List<BeanOnSaleSheet>>> getOnSaleSheetMap() {
		return onSaleSheetMap;
	}

	public static void setOnSaleSheetMap(Map<String, Map<Integer, List<BeanOnSaleSheet>>> map) {
		onSaleSheetMap = map;
	}
}
