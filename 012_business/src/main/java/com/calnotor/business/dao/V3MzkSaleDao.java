package com.calnotor.business.dao;

import com.calnotor.business.model.mzk.request.V3MzkRequestDef;
import com.calnotor.business.model.mzk.response.V3MzkResultDef;

/**
 * Stored procedure calls for card payments on the card data source, each returning the procedure's
 * outputs as a result bean.
 */
public interface V3MzkSaleDao {

	/**
	 * 购物卡消费[mzk]
	 * 
	 * @param v3PayReq
	 * @return V3MzkResultDef
	 */
	public V3MzkResultDef sendmzk(V3MzkRequestDef v3PayReq);
	
	/**
	 * 购物卡消费[mzkinfo]
	 * 
	 * @param v3PayReq
	 * @return V3MzkResultDef
	 */
	public V3MzkResultDef sendmzkinfo(V3MzkRequestDef v3PayReq);
	
}
