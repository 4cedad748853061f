package com.calnotor.business.service;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.request.PayConfirmIn;
import com.calnotor.business.microBase.ServiceSession;

/**
 * 订单校验服务
 */
public interface OrderCheckService {

    /**
     * 付款确认前校验订单金额平衡
     */
    RespBase checkSaleBalance(ServiceSession session, PayConfirmIn in, CacheModel cacheModel);

    /**
     * 校验订单状态
     */
    RespBase checkOrderState(CacheModel cacheModel);
}
