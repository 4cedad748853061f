package com.calnotor.business.dao;

import com.calnotor.business.model.mzk.request.V3MzkRequestDef;
import com.calnotor.business.model.mzk.response.V3MzkResultDef;

/**
 * Stored procedure calls for point payments; both methods reuse the card request and result types.
 */
public interface V3PointSaleDao {
	
	/**
	 * 积分消费[hyk]
	 * 
	 * @param v3PayReq
	 * @return V3MzkResultDef
	 */
	public V3MzkResultDef sendmzk(V3MzkRequestDef v3PayReq);
	
	/**
	 * 积分消费[hykgoods]
	 * 
	 * @param v3PayReq
	 * @return V3MzkResultDef
	 */
	public V3MzkResultDef sendmzkgoods(V3MzkRequestDef v3PayReq);
	
}
