/*
 * Declares card query, pay, cancel, reserve, refund, consume, batch cancel, retreat, activation
 * and status calls, in three input shapes. Most take the session, a ResqVo request and a
 * JSONObject rule. A group takes only the session and rule, and getAliGift, aliActive and
 * getAliMzkSaleInfo take only the session and ResqVo. aliActive alone returns a typed
 * RespBase<CacheModel>, and all others return a raw RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.microBase.ServiceSession;

public interface MzkRemoteService {

    RespBase saleQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);

    RespBase salePay(ServiceSession session, ResqVo resqVo, JSONObject rule);

    RespBase cancelPay(ServiceSession session, ResqVo resqVo, JSONObject rule);

    /**
     * Takes only the session and rule, with no ResqVo request.
     */
    RespBase executeCzk(ServiceSession session ,JSONObject rule);

    RespBase saleReserve(ServiceSession session, ResqVo resqVo, JSONObject rule);

    RespBase saleRefund(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/*
	 *交行等移动支付接口(电子支付时)查询会员储值卡接口：
	 */
    RespBase queryConsumerCard(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/*
	根据支付宝/微信当作磁道号获取卡信息
	 */
    RespBase getCardInfoByMagTrack(ServiceSession session, JSONObject rule);

    /*
    卡消费
     */
    RespBase cardConsume(ServiceSession session, ResqVo resqVo, JSONObject rule);

    /*
    卡交易撤销
     */
    RespBase cardConsumeCancel(ServiceSession session, ResqVo resqVo, JSONObject rule);
    /*
   卡交易撤销
    */
    RespBase batchCardConsumeCancel(ServiceSession session, ResqVo resqVo, JSONObject rule);
    /*
    根据CardId获取卡信息
     */
    RespBase getRetreatCardByMagTrack(ServiceSession session, ResqVo resqVo, JSONObject rule);
    /*
    withdraw手机号码退款
     */
    RespBase cardRetreat(ServiceSession session, ResqVo resqVo, JSONObject rule);
    
    /**
	 * 支付宝小程序会员接口
	 */
    RespBase alMzkSaleRepealPay(ServiceSession session, ResqVo resqVo, JSONObject rule);

	/**
	 * 查询是否有领取礼品
	 */
	RespBase getAliGift(ServiceSession session, ResqVo resqVo);

	/**
	 * 开卡激活
	 */
	RespBase<CacheModel> aliActive(ServiceSession session, ResqVo resqVo);

	/**
	 * 查询支付宝会员信息
	 */
	RespBase getAliMzkSaleInfo(ServiceSession session, ResqVo resqVo);

	/**
	 * From here through r10MobileQuery every call except mlVicPay takes only the session and a
	 * JSONObject rule, with no ResqVo.
	 */
	RespBase queryStatus(ServiceSession session , JSONObject rule);
    RespBase mlVicCheck(ServiceSession session , JSONObject rule);
    RespBase mlVicPay(ServiceSession session, ResqVo resqVo, JSONObject rule);
    RespBase mlVicCodeQuery(ServiceSession session, JSONObject rule);
    RespBase r10MobileQuery(ServiceSession session, JSONObject rule);
    
    /**
     * cardActivation and unActivation share one session-plus-rule signature; only the name chooses
     * which runs.
     */
    RespBase cardActivation(ServiceSession session , JSONObject rule);
    RespBase unActivation(ServiceSession session , JSONObject rule);
    /**
     * unifyConsume, reverseUnifyConsume and refundUnifyConsume take the same three arguments.
     */
    RespBase unifyConsume(ServiceSession session , ResqVo resqVo,JSONObject rule);

	/*
	根据CardId获取卡信息
	 */
    RespBase queryCardInfo(ServiceSession session, JSONObject rule);
    RespBase reverseUnifyConsume(ServiceSession session , ResqVo resqVo,JSONObject rule);

    RespBase refundUnifyConsume(ServiceSession session, ResqVo resqVo, JSONObject rule);
}
