/*
 * Order search, detail lookup and local sync operations of the order centre.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceSession;

/**
 * 订单对外服务(查询、同步)
 */
public interface OrderPosOuterService {

    RespBase syncLocalData(ServiceSession session, JSONObject paramsObject);

    RespBase syncLocalOrder(ServiceSession session, JSONArray syncOrderArray);

    RespBase searchOrders(ServiceSession session, JSONObject paramsObject);

    /**
     * The WSLF sale service passes an OrderQueryIn as JSON and reads the data of a successful
     * reply as OrdersDetailOut; a retflag of 60003, and on the plain order lookup also 10001, is
     * mapped to its own till code.
     */
    RespBase searchOrdersDetail(ServiceSession session, JSONObject paramsObject);

    RespBase searchOrdersDetailFromCloud(ServiceSession session, JSONObject paramsObject);

    JSONObject searchOrdersDetailFromCloudCommon(ServiceSession session, JSONObject paramsObject);
}
