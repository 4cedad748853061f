/*
 * Implements the six SkpMzkSaleBS operations: query, pay, cancel, reserve, refund and freeze. Each
 * method ignores its session, request and parameters and returns null, so a caller gets no
 * RespBase object from any of them.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.SkpMzkSaleBS;

public class SkpMzkSaleBSImpl implements SkpMzkSaleBS {
    @Override
    public RespBase saleQuery(ServiceSession session, ResqVo resqVo, JSONObject paramsObject){
        return null;
    }

    @Override
    public RespBase salePay(ServiceSession session, ResqVo resqVo, JSONObject paramsObject){
        return null;
    }

    @Override
    public RespBase cancelPay(ServiceSession session, ResqVo resqVo, JSONObject paramsObject){
        return null;
    }

    @Override
    public RespBase saleReserve(ServiceSession session, ResqVo resqVo, JSONObject paramsObject){
        return null;
    }

    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo resqVo, JSONObject paramsObject){
        return null;
    }

    @Override
    public RespBase skpMzkFreeze(ServiceSession session, ResqVo resqVo) {
        return null;
    }
}
