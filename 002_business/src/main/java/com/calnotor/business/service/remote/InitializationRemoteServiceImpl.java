/*
 * Exposes the initialization operations of a remote interface (config, login, flow numbers,
 * tokens, versions, parameters, cache reload) by handing every call to the injected
 * InitializationSaleBS and returning its result unchanged. The class carries a HessianService
 * annotation with a request path and the interface it serves, and is a Spring service, so both
 * fields are injected before any call arrives. Only add, search and getVersion wrap the delegate:
 * they first pass the request parameters to ThreadContextUtils.setLogFlag, then call clear in a
 * finally block, so the flag is dropped whether the delegate returns or throws.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.struct.posManager.request.OperUserIn;
import com.calnotor.business.javaPos.struct.request.FindGhIn;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.util.ThreadContextUtils;
import com.calnotor.business.vo.GetCongfigInVo;
import com.calnotor.business.vo.GetFlowNoInVo;
import com.calnotor.business.vo.InitializationInVo;
import com.calnotor.business.vo.LoginInVo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiInitializeRemoteService.do", interf = InitializationRemoteService.class)
@Service
public class InitializationRemoteServiceImpl implements InitializationRemoteService {
    //日志记录
    private static final Logger log = LoggerFactory.getLogger(InitializationRemoteServiceImpl.class);

    /**
     * Business service that does all the work; each method here only forwards to it, so behaviour,
     * including what happens on a null inVo or params, is decided there.
     */
    @Autowired
    InitializationSaleBS initializationSaleBS;
    /**
     * Used only by add, search and getVersion, to record a log flag from the request before the
     * call and clear it afterwards.
     */
    @Autowired
    private ThreadContextUtils threadContextUtils;

    @Override
    public RespBase<JSONObject> getConfig (ServiceSession session, GetCongfigInVo inVo) {
        return initializationSaleBS.getConfig(session, inVo);
    }

    @Override
    public RespBase<JSONObject> initialization (ServiceSession session, InitializationInVo inVo) {
        return initializationSaleBS.initialization(session, inVo);
    }

    @Override
    public RespBase login (ServiceSession session, LoginInVo inVo) {
        return initializationSaleBS.login(session, inVo);
    }

    @Override
    public RespBase getFlowNo (ServiceSession session, GetFlowNoInVo in) {
        return initializationSaleBS.getFlowNo(session, in);
    }

    @Override
    public RespBase getFlowNoSmp (ServiceSession session, GetFlowNoInVo in) {
        return initializationSaleBS.getFlowNoSmp(session, in);
    }


    /**
     * Unlike most methods here it returns a bare JSONObject rather than a RespBase wrapper,
     * exactly as the delegate produces it.
     */
    @Override
    public JSONObject empower(ServiceSession sess, OperUserIn posManagerOperUserIn){
      return initializationSaleBS.empower(sess,posManagerOperUserIn);
    }

    @Override
    public RespBase checkAndGetGh (ServiceSession sess, FindGhIn ghIn) {
        return initializationSaleBS.checkAndGetGh(sess, ghIn);
    }

    @Override
    public ServiceResponse add(ServiceSession session, JSONObject paramsObject) {
        // setLogFlag sits inside the try, so clear still runs even if setting the flag throws, and
        // every set is paired with a clear.
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return initializationSaleBS.add(session, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase search(ServiceSession session, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return initializationSaleBS.search(session, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase<JSONObject> getVersion(ServiceSession session, JSONObject paramsObject) {
        try {
            // The log flag comes from fastjson's toJSON conversion of the parameters cast to
            // JSONObject, while getVersion itself receives the original paramsObject.
            threadContextUtils.setLogFlag((JSONObject) JSONObject.toJSON(paramsObject));
            return initializationSaleBS.getVersion(session, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }
    
    public RespBase getSyspara(ServiceSession sess, JSONObject param){
    	return initializationSaleBS.getSyspara(sess, param);
    }

    @Override
    public RespBase getToken(ServiceSession session, JSONObject paramsObject) {
        return initializationSaleBS.getToken(session,paramsObject);
    }

    @Override
    public RespBase<JSONObject> reSaveCacheModel(ServiceSession sess, JSONObject param) {
        return initializationSaleBS.reSaveCacheModel(sess, param);
    }

    /**
     * Like empower, this returns a bare JSONObject instead of a RespBase.
     */
    @Override
    public JSONObject getCouponPayCode(ServiceSession session, JSONObject paramsObject) {
        return initializationSaleBS.getCouponPayCode(session, paramsObject);
    }

    @Override
    public RespBase getPosdispara(ServiceSession sess, JSONObject param) {
        return initializationSaleBS.getPosdispara( sess, param);
    }
}
