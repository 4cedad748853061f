/*
 * Sends member-points requests to one of two sale services. Payment, cancellation and consumption
 * go to EraJayaPointSaleBs, and OTP sending goes to ErajayaSaleBS. Each method sets the log flag
 * from its JSON argument, delegates, and clears the thread context in a finally block, so the flag
 * does not outlive the call even when the delegate throws.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.EraJayaPointRemoteService;
import com.calnotor.business.service.EraJayaPointSaleBs;
import com.calnotor.business.service.ErajayaSaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 *mpos 项目調用印度尼西亚等会员积分项目
 */

@HessianService(value = "/apiEraJayaPonitRemoteService.do",interf = EraJayaPointRemoteService.class)
@Service
public class EraJayaPointRemoteServiceImpl implements EraJayaPointRemoteService{

    /**
     * Both sale services are optional, and a missing bean leaves only its own field null. For
     * example, without ErajayaSaleBS only getOtp fails with a NullPointerException, while
     * pointPay, delPointPay and pointConsume still work.
     */
    @Autowired(required = false)
    EraJayaPointSaleBs eraJayaPointSaleBs;

    @Autowired(required = false)
    ErajayaSaleBS erajayaSaleBS;

    @Autowired
    private ThreadContextUtils threadContextUtils;

    /**
     * 积分支付
     */
    public RespBase pointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            // The response from the points service is returned unchanged; this layer adds no
            // checks or mapping.
            return eraJayaPointSaleBs.pointPay(session, vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }


    /**
     * 取消支付
     */
    public RespBase delPointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return eraJayaPointSaleBs.delPointPay(session, vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * 积分消耗和提交功能
     */
    public RespBase pointConsume(ServiceSession session, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            // Unlike pointPay and delPointPay, no ResqVo is taken or passed here; the consume call
            // works from the session and parameters alone.
            return eraJayaPointSaleBs.pointConsume(session, paramsObject);
        }finally {
            threadContextUtils.clear();
        }

    }

    /**
     * 发送OTP
     */
    public RespBase getOtp(ServiceSession session, ResqVo vo, JSONObject jsonObject){
        try {
            threadContextUtils.setLogFlag(jsonObject);
            // getOtp is the only method here that uses erajayaSaleBS; it gets the same
            // set-then-clear wrapping as the points calls.
            return erajayaSaleBS.getOtp(session, vo, jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }
}
