/*
 * Overrides both card-request methods of the parent DAO. Each call first sets the inherited
 * dataCharacter field to GBK#GBK and then delegates to the parent implementation, passing the
 * request unchanged and returning its result as is.
 */
package com.calnotor.business.dao.impl.xhd;

import com.calnotor.business.dao.impl.V3MzkSaleDaoImpl;
import com.calnotor.business.model.mzk.request.V3MzkRequestDef;
import com.calnotor.business.model.mzk.response.V3MzkResultDef;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * V3面值卡接口DaoImpl的XHD实现类
 *
 */
public class V3MzkSaleDaoImpl_XHD extends V3MzkSaleDaoImpl {
	private static final Logger log = LoggerFactory.getLogger(V3MzkSaleDaoImpl_XHD.class);

	@Override
	public V3MzkResultDef sendmzk(V3MzkRequestDef v3MzkRequestDef) {
		// 设置编码
		this.dataCharacter = "GBK#GBK";
		
		return super.sendmzk(v3MzkRequestDef);
	}

	@Override
	public V3MzkResultDef sendmzkinfo(V3MzkRequestDef v3MzkRequestDef) {
		// 设置编码
		this.dataCharacter = "GBK#GBK";
		
		return super.sendmzkinfo(v3MzkRequestDef);
	}
	
	
	

}
