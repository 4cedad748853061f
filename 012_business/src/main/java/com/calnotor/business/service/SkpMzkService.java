/*
 * Forwards a request string through HttpUtils.doSkpPost; the response body is mapped to SkpRespVo,
 * and "Skp" plus servicetype are passed as the call's labels.
 */
package com.calnotor.business.service;

import com.calnotor.business.javaPos.struct.response.SkpRespVo;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.HttpUtils;

import javax.annotation.Resource;

/**
 * SKP 储值卡/券平台调用：cykey、url 原样交给 doSkpPost，返回映射为 SkpRespVo
 */
public class SkpMzkService {

    @Resource(name = "possvHttpUtils")
    public HttpUtils httpUtils;

    public ServiceResponse execute(String cykey, String url, ServiceSession session, String inStr,
                                   String servicetype, String RemoteServiceUrl) {
        // The argument order differs from this method's own: RemoteServiceUrl goes third, before
        // the session.
        return this.httpUtils.doSkpPost(cykey, url, RemoteServiceUrl, session, inStr, SkpRespVo.class,
                "Skp", servicetype);
    }
}
