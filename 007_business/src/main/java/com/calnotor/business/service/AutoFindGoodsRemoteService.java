/*
 * Declares a remote call that takes a request base and returns a response wrapping a list of
 * wares.
 */
package com.calnotor.business.service;

import com.calnotor.business.zbmodel.AutoRespBase;
import com.calnotor.business.zbmodel.AutoResqBase;
import com.calnotor.business.zbmodel.Ware;

import java.util.List;

/**
 * 供调用的接口
 */
public interface AutoFindGoodsRemoteService {
	/**
	 * Unlike autoCalcWholePop, this call takes no ServiceSession, only the request.
	 */
	public AutoRespBase<List<Ware>> autoFindGoods( AutoResqBase reqBase );
}
