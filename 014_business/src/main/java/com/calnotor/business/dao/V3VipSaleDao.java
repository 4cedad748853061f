package com.calnotor.business.dao;

import com.calnotor.business.javaPos.struct.response.V3VipLoginResp;

/**
 * 会员接口Dao层
 *
 */
public interface V3VipSaleDao {

	/**
	 * 会员登录
	 * @param json
	 */
	public V3VipLoginResp findVipStatus(final String json);
}
