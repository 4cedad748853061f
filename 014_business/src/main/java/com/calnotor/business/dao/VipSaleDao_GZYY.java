package com.calnotor.business.dao;

import com.calnotor.business.javaPos.struct.gzyy.response.VipInfoProcessOut;
import com.calnotor.business.javaPos.struct.gzyy.response.VipLoginProcessOut;

/**
*	会员接口Dao层
*
*/
public interface VipSaleDao_GZYY {

	/**
	 * 会员登录
	 * @param json
	 */
	public VipLoginProcessOut findVip(final String json);
	
	/**
	 * 查询会员信息
	 * @param json
	 */
	public VipInfoProcessOut findVipInfo(final String json);
}
