/*
 * Answers true from isNoBackup for orders carrying either group-buy flag, and leaves every other
 * order to PaySaleBSImpl's decision.
 */
package com.calnotor.business.service.localize;

import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.service.impl.PaySaleBSImpl;

/**
 * 支付取消预支付
 */
public class PaySaleBSImpl_WSLF extends PaySaleBSImpl {

	/**
	 * 团购订单直接返回 true，其余交由基类判断
	 * 
	 * @param cacheModel
	 * @return
	 */
	@Override
	public boolean isNoBackup(CacheModel cacheModel){

		if (cacheModel.getOrder().isHasGroupBuy()) {
			return true;
		}
		if (cacheModel.getOrder().isR10GroupBuy()) {
			return true;
		}

		// Orders with neither hasGroupBuy nor r10GroupBuy set get whatever result the base class
		// computes.
		return super.isNoBackup(cacheModel);
	}

}
