/*
 * Declares card query, pay, freeze, cancel, refund and reserve calls, plus removal of records by a
 * List of trade number strings, each returning a raw RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

/**
 * 银联储值卡
 *
 */
public interface SkpMzkRemoteService{

    RespBase saleQuery(ServiceSession session, ResqVo resqVo, JSONObject rule);

    RespBase salePay(ServiceSession session, ResqVo resqVo, JSONObject ret);

    /**
     * Takes only the session and ResqVo, with no JSONObject rule, unlike the calls around it.
     */
    RespBase skpMzkFreeze(ServiceSession session, ResqVo resqVo);

    RespBase cancelPay(ServiceSession session, ResqVo resqVo, JSONObject rule);

    RespBase saleRefund(ServiceSession session, ResqVo resqVo, JSONObject rule);

    RespBase saleReserve(ServiceSession session, ResqVo resqVo, JSONObject rule);

    /**
     * 集中核销后删除冲正记录(SKP 储值卡/券/编码券的交易号)
     */
    RespBase deleteSkpTrade(ServiceSession session, List<String> tradeNoList);
}
