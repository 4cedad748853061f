/*
 * Exposes the V3 VIP login to remote callers. login passes the session, request object and JSON
 * parameters unchanged to V3VipSaleBS and returns its RespBase. Around that call it sets the
 * thread context from the parameters and clears it again whether the login succeeds or fails.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.service.V3VipRemoteService;
import com.calnotor.business.service.V3VipSaleBS;
import com.calnotor.business.util.ThreadContextUtils;
import com.calnotor.business.microBase.ServiceSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The HessianService annotation supplies the path and the interface under which this bean is
 * published.
 */
@HessianService(value = "/apiV3VipRemoteService.do", interf = V3VipRemoteService.class)
@Service
public class V3VipRemoteServiceImpl implements V3VipRemoteService {

    private static final Logger log = LoggerFactory.getLogger(V3VipRemoteServiceImpl.class);

    @Autowired
    private V3VipSaleBS vipSaleBS;

    @Autowired
    private ThreadContextUtils threadContextUtils;

    @Override
    public RespBase login(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
        try {
            // This is set before delegating so the business call sees the log flag taken from this
            // request.
            threadContextUtils.setLogFlag(paramsObject);
            return vipSaleBS.login(session, rvo, paramsObject);
        } finally {
            // This is in finally so a thrown exception cannot leave the context behind on this
            // thread.
            threadContextUtils.clear();
        }
    }
}
