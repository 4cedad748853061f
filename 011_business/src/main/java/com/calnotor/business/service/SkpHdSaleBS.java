/*
 * Declares five East China receipt operations: listing, changing a receipt's date, converting
 * receipts to sales, searching sale orders and updating members. Each takes a ServiceSession and a
 * request payload, and answers with a RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Search takes a typed ResqVo, while the other four operations take a loose JSONObject.
 */
public interface SkpHdSaleBS {

    /***
     * 查询华东小票
     */
    public RespBase getHdOrderList(ServiceSession session, JSONObject params);

    /***
     * 修改小票日期
     */
    public RespBase updateHdBillDate(ServiceSession session, JSONObject params);

    /***
     * 华东小票转销售
     */
    public RespBase convertHdOrderToSale(ServiceSession session, JSONObject params);

    /***
     * 条件查询销售单
     */
    public RespBase searchHdSaleOrderList(ServiceSession session, ResqVo resqVo);

    /***
     * 更新华东会员
     */
    public RespBase hdUpdateVip(ServiceSession session, JSONObject params);

}
