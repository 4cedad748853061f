/*
 * Abstract provider of a loader and a reader, with a static initializer that fills OnSaleGlobalVar
 * once from a parameter map.
 */
package com.calnotor.roc.omf.service.impl.onsalecalc.calc;

import com.calnotor.roc.omf.service.impl.onsalecalc.calcdata.AbstractDataLoadToMemory;
import com.calnotor.roc.omf.service.impl.onsalecalc.calcdata.AbstractDataService;

import java.util.Map;

/**
 * 促销计算的本地化方案：提供数据装载与数据读取的实现。
 */
public abstract class CustomLocalize {

	public abstract AbstractDataLoadToMemory getDataLoadToMemory();

	public abstract AbstractDataService getDataService();

	/**
	 * 按参数（OnSale_noRuleOptimalPrice、payCalcRule ...）设置全局变量，已初始化时不再处理。
	 * @return 成功为 null，否则为错误信息
	 */
	public static String initGlobalParameters(Map<String, Object> parameters) {
		// Once init is true, later calls return success without reading parameters, even when the
		// parameters differ.
		if (OnSaleGlobalVar.init) return null;
		if (parameters == null) return "促销参数为空";
		Object rule = parameters.get("payCalcRule");
		if (!(rule instanceof OnSaleRule)) return "促销规则payCalcRule未设置";
		OnSaleGlobalVar.calcRule = (OnSaleRule) rule;
		Object optimal = parameters.get("OnSale_noRuleOptimalPrice");
		try {
			// A null or blank value gives 0, " 1 " gives 1, and text such as "x" throws, so the
			// method returns the error message.
			OnSaleGlobalVar.onSaleNoRuleOptimalPrice = optimal == null || "".equals(String.valueOf(optimal).trim()) ? 0 : Integer.parseInt(String.valueOf(optimal).trim());
		} catch (NumberFormatException e) {
			return "参数OnSale_noRuleOptimalPrice无效:" + optimal;
		}
		// Set last, so a failed call leaves init false and the next call retries. calcRule may
		// already hold the new rule at that point.
		OnSaleGlobalVar.init = true;
		return null;
	}
}
