package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Contract for remote operations on 海典 orders. Implementations receive the caller's ServiceSession
 * with every call; the JSON-based methods take their parameters from reqJson, and the sale-list
 * search takes a ResqVo instead.
 */
public interface SkpHdRemoteService {

    /**
     * 获取海典订单信息
     *
     * @param serviceSession
     * @param reqJson
     * @return
     */
    RespBase getHdOrderList(ServiceSession serviceSession, JSONObject reqJson);

    /**
     * 修改海典单据日期
     *
     * @param serviceSession
     * @param reqJson
     * @return
     */
    RespBase updateHdBillDate(ServiceSession serviceSession, JSONObject reqJson);

    /**
     * 转销售单
     *
     * @param serviceSession
     * @param reqJson
     * @return
     */
    RespBase convertHdOrderToSale(ServiceSession serviceSession,JSONObject reqJson);

    /**
     * 查询海典销售单列表
     * @param sessionForApp
     * @param resqVo
     * @return
     */
    RespBase searchHdSaleOrderList(ServiceSession sessionForApp, ResqVo resqVo);

    /**
     * 更新华东会员
     * @param serviceSession
     * @param reqJson
     * @return
     */
    RespBase hdUpdateVip(ServiceSession serviceSession, JSONObject reqJson);
}
