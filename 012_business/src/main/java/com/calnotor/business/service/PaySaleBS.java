/*
 * Payment service contract for rate amounts, for adding, deleting and updating payments, and for
 * cancelling pay. Every method returns RespBase except cancelPayWork, which takes and returns a
 * CacheModel.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.microBase.ServiceSession;

public interface PaySaleBS {

    RespBase getRateAmt(ServiceSession session, JSONObject paramsObject);

    /**
     * The method name Payment starts with a capital letter, so implementations must use that exact
     * spelling to override it.
     */
    RespBase Payment(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase deletePayment(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase updatePaymentStatus(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject jsonObject);

    CacheModel cancelPayWork(ServiceSession session, CacheModel cacheModel);
}
