/*
 * Thin wrappers over the inherited httpUtils.aliPost for the ALICZK remote service. Each method
 * passes the caller's URL, session, request string and serviceType unchanged, plus the same fixed
 * label. The methods differ only in the class the reply is parsed into. The ServiceResponse comes
 * back without being inspected, so checking success is left to the caller.
 */
package com.calnotor.business.service;

import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.mzk.response.ALiMzkBatchCancerOut;
import com.calnotor.business.model.mzk.response.ALiMzkResult;
import com.calnotor.business.model.mzk.response.ALiMzkSaleInfoOut;
import com.calnotor.business.model.mzk.response.AliMzkActiveOut;
import com.calnotor.business.model.mzk.response.AliMzkGiftOut;
import com.calnotor.business.util.HttpUtils;

public class ALiMzkService extends BaseService{


    /**
     * General-purpose call whose reply is read as an ALiMzkResult.
     */
    public ServiceResponse execute(ServiceSession session, String inStr, String serviceType, String RemoteServiceUrl) {
        ServiceResponse resp = httpUtils.aliPost(HttpUtils.RemoteService.ALICZK, RemoteServiceUrl, session,
                inStr, ALiMzkResult.class, "阿里储值卡",serviceType);

        return resp;
    }

    // 批量撤销
    public ServiceResponse executeBatch(ServiceSession session, String inStr, String serviceType, String RemoteServiceUrl) {
        // Same request shape as execute; only the reply type changes, to the batch-cancel result
        // class.
        ServiceResponse resp = httpUtils.aliPost(HttpUtils.RemoteService.ALICZK, RemoteServiceUrl, session,
                inStr, ALiMzkBatchCancerOut.class, "阿里储值卡", serviceType);

        return resp;
    }


    /**
     * The reply type is AliMzkActiveOut, the same one active uses, so the two differ only in the
     * URL and serviceType the caller supplies.
     */
    public ServiceResponse cancelactive(ServiceSession session, String inStr, String serviceType, String RemoteServiceUrl) {
        ServiceResponse resp = httpUtils.aliPost(HttpUtils.RemoteService.ALICZK, RemoteServiceUrl, session,
                inStr, AliMzkActiveOut.class, "阿里储值卡", serviceType);

        return resp;
    }

    /**
     * The reply is read as the sale-info result class.
     */
    public ServiceResponse queryMzkSaleInfo(ServiceSession session, String inStr, String serviceType, String RemoteServiceUrl) {
        ServiceResponse resp = httpUtils.aliPost(HttpUtils.RemoteService.ALICZK, RemoteServiceUrl, session,
                inStr, ALiMzkSaleInfoOut.class, "阿里储值卡",serviceType);

        return resp;
    }


    public ServiceResponse active(ServiceSession session, String inStr, String serviceType, String RemoteServiceUrl) {
        ServiceResponse resp = httpUtils.aliPost(HttpUtils.RemoteService.ALICZK, RemoteServiceUrl, session,
                inStr, AliMzkActiveOut.class, "阿里储值卡", serviceType);

        return resp;
    }


    /**
     * The reply is read as the gift result class.
     */
    public ServiceResponse getGift(ServiceSession session, String inStr, String serviceType, String RemoteServiceUrl) {
        ServiceResponse resp = httpUtils.aliPost(HttpUtils.RemoteService.ALICZK, RemoteServiceUrl, session,
                inStr, AliMzkGiftOut.class, "阿里储值卡", serviceType);

        return resp;
    }
}
