/*
 * Declares point pay, pay deletion, consume and one-time-code calls returning a raw RespBase;
 * pointConsume alone omits the ResqVo, so its input arrives only through the session and rule.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface EraJayaPointRemoteService {

    /**
     * 积分抵扣
     */
	RespBase pointPay(ServiceSession session, ResqVo resqVo, JSONObject rule);
    /**
     * 删除积分抵扣
     */
	RespBase delPointPay(ServiceSession session, ResqVo resqVo, JSONObject rule);
    /**
	 * 积分消费
	 */
	RespBase pointConsume(ServiceSession session, JSONObject rule);
    /**
     * OTP获取
     */
	RespBase getOtp(ServiceSession session, ResqVo resqVo, JSONObject rule);
}
