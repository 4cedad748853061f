/*
 * Prepares on-sale calculation for this package: initOnSaleParameters fills Db3ConnPath's shared
 * parameter map and passes it to CustomLocalize.initGlobalParameters, and loadOnSaleSheet fetches
 * sheets through Omg_DataLoadToMemory and stores them with setOnSaleSheetMap.
 */
package com.calnotor.business.local.roc.omg;

import com.calnotor.business.local.roc.Db3ConnPath;
import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleSheet;
import com.calnotor.roc.omf.service.impl.onsalecalc.calc.CustomLocalize;
import com.calnotor.roc.omf.service.impl.onsalecalc.calc.OnSaleGlobalVar;
import com.calnotor.roc.omf.service.impl.onsalecalc.calcdata.AbstractDataLoadToMemory;

import java.util.List;
import java.util.Map;

/**
 * 本地化Omg方案数据同步载入内存实现
 * 
 *
 */
public class Omg_DataLoad extends AbstractDataLoadToMemory {
	private Db3ConnPath db3ConnPath = new Db3ConnPath(); //获取本地db3的路径，以及所有用到的参数信息（GlobalInfo）
	
	/**
	 * 执行初始化
	 */
	@SuppressWarnings("null")
	@Override
	public String  initOnSaleParameters(){
		String info = null;
		// Clears the shared OnSaleGlobalVar.init flag before parameters are loaded again.
		if (OnSaleGlobalVar.init) {
			OnSaleGlobalVar.init = false;
		}
		Map<String,Object> parameters = null;//中间变量
			try {
				db3ConnPath.getInitParameters();//获取促销局部以及全局的变量信息
				// This is the static map shared with Db3ConnPath, not a copy.
				parameters = Db3ConnPath.parameter;
				return info = CustomLocalize.initGlobalParameters(parameters);//默认初始化方法
			}catch (Exception e) {
				// Any exception is turned into its message and returned as the result text.
				return e.getMessage();
			}
	}

	/**
	 * 数据加载到内存数据
	 */
	@Override
	public void loadOnSaleSheet() {
		loadOnSaleSheetToJVM();
	}

	/**
	 * 加载单据信息到jvm
	 */
	private void loadOnSaleSheetToJVM() {
		Omg_DataLoadToMemory getOnsaleData = new Omg_DataLoadToMemory();
		Map<String, Map<Integer, List<BeanOnSaleSheet>>> allOnSaleMap = getOnsaleData.loadToMemory();
		// A null result leaves any sheet map set earlier in place.
		if (allOnSaleMap != null) {
			this.setOnSaleSheetMap(allOnSaleMap);
		}
	}

	/**
	 * 错误日志
	 */
	@Override
	protected void writeErrorLog(String error) {
	}
}
