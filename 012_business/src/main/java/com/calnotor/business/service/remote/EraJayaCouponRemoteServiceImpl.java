/*
 * Forwards electronic coupon requests unchanged to EraJayaCouponSaleBS and returns its RespBase as
 * is. Every method keeps the same order: set the log flag from the request parameters, delegate,
 * then clear the thread context in finally. Because the clear is in finally, it runs whether the
 * delegate returns or throws.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.EraJayaCouponRemoteService;
import com.calnotor.business.service.EraJayaCouponSaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 印度尼西亚项目Remote调用电子卡
 */
@HessianService(value = "/apiEraJayaCouponRemoteService.do",interf = EraJayaCouponRemoteService.class)
@Service
public class EraJayaCouponRemoteServiceImpl implements EraJayaCouponRemoteService {

    @Autowired
    private ThreadContextUtils threadContextUtils;

    /**
     * The injection is optional. If no EraJayaCouponSaleBS bean exists, the field stays null and
     * every method here throws a NullPointerException inside the try, and the finally still clears
     * the context.
     */
    @Autowired(required = false)
    EraJayaCouponSaleBS eraJayaCouponSaleBS;

    /**
     * 电子卡卡券查询
     */
    public RespBase couponCheck(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        try {
            // The flag is set before the delegate is called, so it is in place for the whole
            // delegated call.
            threadContextUtils.setLogFlag(paramsObject);
            return eraJayaCouponSaleBS.couponCheck(session, vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * 电子卡卡券支付
     */
    public RespBase couponPay(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return eraJayaCouponSaleBS.couponPay(session, vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * 电子卡卡券取消支付
     */
    public RespBase delCouponPay(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return eraJayaCouponSaleBS.delCouponPay(session, vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * 电子卡卡券 便利购独立提交
     */
    public RespBase couponConsume(ServiceSession session, JSONObject paramsObject){
        // couponConsume takes no ResqVo, so only the session and the parameters reach the sale
        // service.
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return eraJayaCouponSaleBS.couponConsume(session, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }
}
