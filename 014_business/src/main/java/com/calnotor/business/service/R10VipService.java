/*
 * Sends member requests by handing a request string, the session, a target type and an access
 * token value to the injected HttpUtils, which posts them to the OCM remote service. The static
 * strings are request paths carrying a method query parameter, and a caller passes one of them in
 * as remoteServiceUrl.
 */
package com.calnotor.business.service;

import com.calnotor.business.javaPos.struct.promotionCentre.response.R10MemberOutDef;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestTemplate;

public class R10VipService {

    private static final Logger log = LoggerFactory.getLogger(R10VipService.class);

    /**
     * Looked up by the bean name possvHttpUtils. execute dereferences this field, so a call made
     * before injection throws NullPointerException.
     */
    @Resource(name = "possvHttpUtils")
    public HttpUtils httpUtils;

    public static String MLVICCHECK = "/ocm-valuecard-webin/rest?method=calnotor.myshop.valuecard.verifycard";

    public static String MLVICPAY = "/ocm-valuecard-webin/rest?method=calnotor.ocm.wallet.transaction.sell";

    public static String MLVICCODEQUERY = "/ocm-valuecard-webin/rest?method=calnotor.myshop.valuecard.getbyrcode";

    public static String TOKENURL = "/oauth/token?grant_type=password";

    /**
     * Returns the same fixed literal on every call; execute passes it as the last argument of
     * doMlPost.
     */
    private String getAccessToken(){
        return "YOUR_ACCESS_TOKEN";
    }

    public ServiceResponse execute(RestTemplate restTemplate, ServiceSession session, String inStr, Class<R10MemberOutDef> targetClass, String remoteServiceUrl) {
        return this.httpUtils.doMlPost(restTemplate, HttpUtils.RemoteService.OCM, remoteServiceUrl, session, inStr, targetClass,"V10会员","登录",getAccessToken());
    }

}
