/*
 * Forwards three lookups to the ORDER remote service through the injected HttpUtils bean. Each
 * method passes the caller's RestTemplate, the session and the string parameters to doPost,
 * together with a route key, a response class to map into and two descriptive labels. No method
 * changes the request or the response; the ServiceResponse from doPost is returned as it is.
 */
package com.calnotor.business.service;

import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.AccountOut;
import com.calnotor.business.model.MaoTaiOut;
import com.calnotor.business.model.WholesalerdataOut;
import com.calnotor.business.util.HttpUtils;

import jakarta.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestTemplate;

public class FunctionCentreService {
    private static final Logger log = LoggerFactory.getLogger(FunctionCentreService.class);

    /**
     * Injected by the bean name possvHttpUtils rather than by type.
     */
    @Resource(name = "possvHttpUtils")
    public HttpUtils httpUtils;

    /**
     * Route keys are public, static and not final, so a reassignment anywhere changes the target
     * of every later call.
     */
    public static String WHOLESALERDATA_URL = "omdmain.wholesalerdata.getWholesalerDataInfo";

    public static String ACCOUNTQUERY_URL = "usercenter.account.onQuery";

    public static String MAOTAIQUERY_URL = "omdmain.goodsInfoAscend.searchByCode";

    /**
     * 批发商资料查询
     */
    public ServiceResponse getWholesalerDataInfo(RestTemplate restTemplate, ServiceSession session, String inParams) {
        ServiceResponse resp = null;
        resp = httpUtils.doPost(restTemplate,HttpUtils.RemoteService.ORDER, WHOLESALERDATA_URL, session, inParams, WholesalerdataOut.class, "云pos中台","查询批发商资料");
        return resp;
    }
    /**
     * 经办人查询
     */
    public ServiceResponse accountQuery(RestTemplate restTemplate, ServiceSession session, String inParams) {
        ServiceResponse resp = null;
        resp = httpUtils.doPost(restTemplate,HttpUtils.RemoteService.ORDER, ACCOUNTQUERY_URL, session, inParams, AccountOut.class, "云pos中台","经办人查询");
        return resp;
    }
    /**
     * 茅台查询
     */
    public ServiceResponse maotaiQuery(RestTemplate restTemplate, ServiceSession session, String inParams) {
        ServiceResponse resp = null;
        resp = httpUtils.doPost(restTemplate,HttpUtils.RemoteService.ORDER, MAOTAIQUERY_URL, session, inParams, MaoTaiOut.class, "云pos中台","茅台查询");
        return resp;
    }
}
