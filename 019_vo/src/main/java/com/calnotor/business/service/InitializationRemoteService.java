/*
 * Remote contract of the initialization service, covering terminal configuration and start-up,
 * login and cashier checks, flow numbers, parameters, versions, tokens and coupon pay codes. Every
 * method takes the caller's ServiceSession first, then either a typed input object or a JSONObject
 * of parameters. Most answer with RespBase, but empower and getCouponPayCode return a bare
 * JSONObject and add returns a ServiceResponse. Clients call it through a proxy, so renaming a
 * method or changing its parameter types also requires changing the callers.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.struct.posManager.request.OperUserIn;
import com.calnotor.business.javaPos.struct.request.FindGhIn;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.vo.GetCongfigInVo;
import com.calnotor.business.vo.GetFlowNoInVo;
import com.calnotor.business.vo.InitializationInVo;
import com.calnotor.business.vo.LoginInVo;

/**
 * 初始化远程服务(/apiInitializeRemoteService.do)
 */
public interface InitializationRemoteService {

    RespBase<JSONObject> getConfig(ServiceSession session, GetCongfigInVo inVo);

    RespBase<JSONObject> initialization(ServiceSession session, InitializationInVo inVo);

    RespBase login(ServiceSession session, LoginInVo inVo);

    RespBase getFlowNo(ServiceSession session, GetFlowNoInVo in);

    RespBase getFlowNoSmp(ServiceSession session, GetFlowNoInVo in);

    JSONObject empower(ServiceSession sess, OperUserIn posManagerOperUserIn);

    RespBase checkAndGetGh(ServiceSession sess, FindGhIn ghIn);

    ServiceResponse add(ServiceSession session, JSONObject paramsObject);

    RespBase search(ServiceSession session, JSONObject paramsObject);

    RespBase<JSONObject> getVersion(ServiceSession session, JSONObject paramsObject);

    RespBase getSyspara(ServiceSession sess, JSONObject param);

    RespBase getToken(ServiceSession session, JSONObject paramsObject);

    RespBase<JSONObject> reSaveCacheModel(ServiceSession sess, JSONObject param);

    RespBase getPosdispara(ServiceSession sess, JSONObject param);

    /**
     * 按券种(bondCode)查对应的支付方式编码
     */
    JSONObject getCouponPayCode(ServiceSession session, JSONObject paramsObject);
}
