/*
 * Exposes the Skp VIP card lookup to remote callers. getCardinfo passes the session, request
 * object and JSON parameters unchanged to SkpVipSaleBS and returns its RespBase. Around that call
 * it sets the thread context from the parameters and clears it again whether the lookup succeeds
 * or fails.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.service.SkpVipRemoteService;
import com.calnotor.business.service.SkpVipSaleBS;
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
@HessianService(value = "/apiSkpVipRemoteService.do", interf = SkpVipRemoteService.class)
@Service
public class SkpVipRemoteServiceImpl implements SkpVipRemoteService {

    private static final Logger log = LoggerFactory.getLogger(SkpVipRemoteServiceImpl.class);

    @Autowired
    private SkpVipSaleBS SkpvipSaleBS;

    @Autowired
    private ThreadContextUtils threadContextUtils;

    @Override
    public RespBase getCardinfo(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
        try {
            // This is set first so the card lookup runs with the log flag taken from this
            // request's parameters.
            threadContextUtils.setLogFlag(paramsObject);
            return SkpvipSaleBS.getCardinfo(session, rvo, paramsObject);
        } finally {
            // This is in finally so the context is cleared even when getCardinfo throws.
            threadContextUtils.clear();
        }
    }
}
