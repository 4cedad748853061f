/*
 * Sale contract with deposit, query, pay, cancel, saleRepealPay and reservation. Every method has
 * the same session, ResqVo and JSON parameter shape and returns RespBase, so implementations
 * differ only in what each call sends.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface SkpKdSaleBS {

    RespBase deposit(ServiceSession session, ResqVo vo,JSONObject paramsObject);

    RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase saleRepealPay(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase saleReserve(ServiceSession session, ResqVo vo, JSONObject paramsObject);
}
