package com.calnotor.business.dao;

import com.calnotor.business.model.mzk.request.V3MzkRequestDef;
import com.calnotor.business.model.mzk.response.V3MzkResultDef;
import com.calnotor.business.model.xhd.RangeMzkRequestDef;

/**
 * Gateway for calls into stored procedures on the CRM data source whose names and parameter
 * layouts come from configuration.
 */
public interface CrmFlCouponSaleDao {

	/**
	 * 调用 v3_java_sendpay 配置的存储过程
	 * 
	 * @param v3PayReq
	 * @return V3MzkResultDef
	 */
	public V3MzkResultDef sendmzk( V3MzkRequestDef v3PayReq );
		
	/**
	 * 商品筛选
	 * 
	 * @param flow
	 * @return V3MzkResultDef
	 */
	public V3MzkResultDef sendmzkRange( RangeMzkRequestDef flow );
	
}
