/*
 * Forwards CrmFlCouponRemoteService calls to the optional CrmFlCouponSaleBS, each one set between
 * setLogFlag on the JSON body and clear() in finally. Only saleQuery adds logic: it picks between
 * two delegate methods according to whether the body carries a flowNo.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.CrmFlCouponRemoteService;
import com.calnotor.business.service.CrmFlCouponSaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiCrmFlCouponRemoteService.do",interf = CrmFlCouponRemoteService.class)
@Service
public class CrmFlCouponRemoteServiceImpl implements CrmFlCouponRemoteService {
    /**
     * Optional injection, yet every method below calls this field, so the service works only when
     * the bean is configured.
     */
    @Autowired(required=false)
    CrmFlCouponSaleBS crmFlCouponSaleBS;

    @Autowired
    private ThreadContextUtils threadContextUtils;

    @Override
    public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            // paramsObject must be non-null, because getString is called on it. If it is null, the
            // exception still passes through finally, so clear() runs.
            String flowNo = paramsObject.getString("flowNo");
            // A missing key, a null value or "" sends the call to saleQueryNoFlow, which gets no
            // ResqVo. Any other text, even a single space, goes to saleQuery. For example,
            // {"flowNo":""} takes the first branch and {"flowNo":" "} takes the second.
            if(null == flowNo || "".equals(flowNo)){
                return crmFlCouponSaleBS.saleQueryNoFlow(session, paramsObject);
            }else{
                return crmFlCouponSaleBS.saleQuery(session,vo,paramsObject);
            }
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return crmFlCouponSaleBS.salePay(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return crmFlCouponSaleBS.cancelPay(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Takes no ResqVo, so only the session and body reach the delegate.
     */
    @Override
    public RespBase executeCzk(ServiceSession session, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return crmFlCouponSaleBS.executeCzk(session,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase saleReserve(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return crmFlCouponSaleBS.saleReserve(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return crmFlCouponSaleBS.saleRefund(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }
}
