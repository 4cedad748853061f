/*
 * Forwards electronic card query, payment, cancellation and recovery requests to SjMzkSaleBS. Each
 * method sets the log flag from the request parameters, delegates, and clears the thread context
 * in finally, so the reset happens whether the call returns or throws.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.SjMzkSaleBS;
import com.calnotor.business.service.SjRemoteService;
import com.calnotor.business.util.ThreadContextUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/*
 * @title: 电子卡接口服务类
 */
@HessianService(value = "/apiSjMzkRemoteService.do",interf = SjRemoteService.class)
@Service
public class SjRemoteServiceImpl implements SjRemoteService {

    /**
     * The card service is optional. If no bean exists, the field stays null and each of the four
     * methods throws a NullPointerException after setting the flag; the finally still clears it.
     */
    @Autowired(required = false)
    private SjMzkSaleBS mzkSaleBS;

    @Autowired
    private ThreadContextUtils threadContextUtils;
    /*
     * @title: 电子卡查询
     * @description: 返回券列表
     * @Method saleQuery
     * @return com.calnotor.business.bean.RespBase
     */
    public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return mzkSaleBS.saleQuery(session, vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }

    }

    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            // The payment result is returned unchanged from the card service.
            return mzkSaleBS.salePay(session, vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return mzkSaleBS.cancelPay(session, vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    public RespBase saleRecovery(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            // Recovery follows the same set, delegate and clear order as the other three methods,
            // and all of its logic sits in the card service.
            return mzkSaleBS.saleRecovery(session, vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }
}
