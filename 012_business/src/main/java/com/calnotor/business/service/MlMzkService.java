/*
 * Sends card requests to the remote OCM service. Each public method picks one endpoint path and a
 * description and passes them to execute. execute posts the JSON string through the injected
 * HttpUtils with a freshly fetched R10 token and expects a JSONObject body. All four methods
 * return the ServiceResponse from HttpUtils unchanged.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.R10GetToken;

import javax.annotation.Resource;

import org.springframework.web.client.RestTemplate;

/**
 * R10（OCM）储值卡接口：校验、消费/冲正、按卡号（手机号）查询；返回 data 为 JSON
 */
public class MlMzkService {

    /**
     * The bean is resolved by name, so a bean called possvHttpUtils must exist in the container.
     */
    @Resource(name = "possvHttpUtils")
    public HttpUtils httpUtils;

    public static String MLVICCHECK = "/ocm-valuecard-webin/rest?method=calnotor.myshop.valuecard.verifycard";

    public static String MLVICPAY = "/ocm-valuecard-webin/rest?method=calnotor.ocm.wallet.transaction.sell";

    public static String MLVICCODEQUERY = "/ocm-valuecard-webin/rest?method=calnotor.myshop.valuecard.getbyrcode";

    public ServiceResponse vicCheck(RestTemplate restTemplate, ServiceSession session, String inStr, String localize) {
        return execute(restTemplate, session, inStr, MLVICCHECK, "储值卡校验");
    }

    public ServiceResponse vicPay(RestTemplate restTemplate, ServiceSession session, String inStr, String localize) {
        return execute(restTemplate, session, inStr, MLVICPAY, "储值卡消费");
    }

    public ServiceResponse vicQuery(RestTemplate restTemplate, ServiceSession session, String inStr, String localize) {
        return execute(restTemplate, session, inStr, MLVICCODEQUERY, "储值卡查询");
    }

    public ServiceResponse vicMobileQuery(RestTemplate restTemplate, ServiceSession session, String inStr, String localize) {
        // Uses the same endpoint as vicQuery, so the two calls differ only in inStr and in the
        // description passed on.
        return execute(restTemplate, session, inStr, MLVICCODEQUERY, "储值卡手机号查询");
    }

    private ServiceResponse execute(RestTemplate restTemplate, ServiceSession session, String inStr, String url, String servicetype) {
        // A new R10GetToken is created and asked for a token on every call, before the post is
        // made.
        return this.httpUtils.doMlPost(restTemplate, HttpUtils.RemoteService.OCM, url, session, inStr, JSONObject.class,
                "R10储值卡", servicetype, new R10GetToken().getToken());
    }
}
