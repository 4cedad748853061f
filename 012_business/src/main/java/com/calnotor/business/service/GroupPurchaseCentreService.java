/*
 * Sends group-purchase account operations as POST calls through the injected HttpUtils to the
 * data-centre remote service: deduct a balance, add it back, and two reversals. Each method passes
 * the caller's RestTemplate, session, JSON parameter string and entity id straight through to
 * doZBPost, choosing only the endpoint name and two log labels. Each returns whatever response
 * doZBPost gives, unchanged. The bean exists only when the property epos.run is yes or is absent.
 */
package com.calnotor.business.service;

import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import javax.annotation.Resource;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@ConditionalOnProperty(name = "epos.run", havingValue = "yes", matchIfMissing = true)
@Service
@Configuration
public class GroupPurchaseCentreService {

    /**
     * Injected by bean name, so a bean named possvHttpUtils must exist; every call in this class
     * goes through this one field.
     */
    @Resource(name = "possvHttpUtils")
    public HttpUtils httpUtils;

    //集采系统中，扣减客户账户
    public static String GPSALEPAY_URL = "kam.apiservice.cutAccountBalance";

    //集采系统中，加客户账户
    public static String GPSALEREFUND = "kam.apiservice.addAccountBalance";

    //集采系统中，销售冲正
    public static String GPSALEREPEALPAY = "kam.apiservice.reverseCutAccountBalance";

    //集采系统中，重正
    public static String GPREPEALPAY = "kam.apiservice.reverseCutAccountBalance";

    /**
     * Deducts from the customer account; inParams is sent as given, with no checks here, so its
     * format is whatever the remote endpoint expects.
     */
    public ServiceResponse gpSalePay(RestTemplate restTemplate, ServiceSession session, String inParams, String entid){
        ServiceResponse resp = null;

        resp = httpUtils.doZBPost(restTemplate, HttpUtils.RemoteService.ZHONGBAI_DATACENTER, GPSALEPAY_URL, session, inParams,
                null, "鑫源中台", "鑫源大客户消费", entid);
        return resp;
    }

    /**
     * Adds back to the customer account for a return, with the same pass-through arguments as
     * gpSalePay.
     */
    public ServiceResponse gpSaleRefund(RestTemplate restTemplate, ServiceSession session, String inParams, String entid){
        ServiceResponse resp = null;
        resp = httpUtils.doZBPost(restTemplate, HttpUtils.RemoteService.ZHONGBAI_DATACENTER, GPSALEREFUND, session, inParams,
                null, "鑫源中台", "鑫源大客户退货", entid);
        return resp;
    }

    public ServiceResponse gpSaleRepeal(RestTemplate restTemplate, ServiceSession session, String inParams, String entid){
        ServiceResponse resp = null;
        resp = httpUtils.doZBPost(restTemplate, HttpUtils.RemoteService.ZHONGBAI_DATACENTER, GPSALEREPEALPAY, session, inParams,
                null, "鑫源中台", "鑫源大客户销售冲正", entid);
        return resp;
    }

    /**
     * GPREPEALPAY holds the same endpoint string as GPSALEREPEALPAY, so this call reaches the same
     * remote operation as gpSaleRepeal; only the log labels handed to doZBPost differ.
     */
    public ServiceResponse gpRepeal(RestTemplate restTemplate, ServiceSession session, String inParams, String entid){
        ServiceResponse resp = null;
        resp = httpUtils.doZBPost(restTemplate, HttpUtils.RemoteService.ZHONGBAI_DATACENTER, GPREPEALPAY, session, inParams,
                null, "鑫源中台", "鑫源大客户退货冲正", entid);
        return resp;
    }
}
