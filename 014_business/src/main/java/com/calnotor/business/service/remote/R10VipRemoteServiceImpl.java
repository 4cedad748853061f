/*
 * Exposes the R10 VIP login to remote callers. The single login method passes the session, request
 * object and JSON parameters unchanged to R10VipSaleBS and returns its RespBase. Around that call
 * it sets the thread context from the parameters and clears it again whether the call succeeds or
 * fails.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.service.R10VipRemoteService;
import com.calnotor.business.service.R10VipSaleBS;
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
@HessianService(value = "/apiR10VipRemoteService.do", interf = R10VipRemoteService.class)
@Service
public class R10VipRemoteServiceImpl implements R10VipRemoteService {

    private static final Logger log = LoggerFactory.getLogger(R10VipRemoteServiceImpl.class);

    @Autowired
    private R10VipSaleBS r10vipSaleBS;

    @Autowired
    private ThreadContextUtils threadContextUtils;

    @Override
    public RespBase login(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
        try {
            // This is set before delegating so the business call runs with the log flag taken from
            // this request's parameters.
            threadContextUtils.setLogFlag(paramsObject);
            return r10vipSaleBS.login(session, rvo, paramsObject);
        } finally {
            // This runs whether login returns or throws, so the context set above does not carry
            // over to later work on the same thread.
            threadContextUtils.clear();
        }
    }
}
