/*
 * Plugs this package's loader and memory data service into CustomLocalize: each call returns a new
 * Omg_DataLoad or Omg_DataServiceMemory.
 */
package com.calnotor.business.local.roc.omg;

import com.calnotor.roc.omf.service.impl.onsalecalc.calc.CustomLocalize;
import com.calnotor.roc.omf.service.impl.onsalecalc.calcdata.AbstractDataLoadToMemory;
import com.calnotor.roc.omf.service.impl.onsalecalc.calcdata.AbstractDataService;

/**
 * 自定义促销规则执行
 */
public class Omg_CustomLocalize extends CustomLocalize {
	@Override
	public AbstractDataLoadToMemory getDataLoadToMemory() {
		return new Omg_DataLoad();
	}

	@Override
	public AbstractDataService getDataService() {
		return new Omg_DataServiceMemory();
	}
}
