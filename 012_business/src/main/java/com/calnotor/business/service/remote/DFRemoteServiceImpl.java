/*
 * Forwards the DFRemoteService calls payment, queryOweInfo and cancelPay to DFSaleBS. Each call
 * sits between setLogFlag on the JSON body and clear() in a finally block, so clear() runs on both
 * return and exception.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.DFRemoteService;
import com.calnotor.business.service.DFSaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiDFRemoteService.do",interf = DFRemoteService.class)
@Service
public class DFRemoteServiceImpl implements DFRemoteService {
    /**
     * Required injection, so these methods can call the delegate without a presence check.
     */
    @Autowired
    DFSaleBS dfSaleBS;
    @Autowired
    private ThreadContextUtils threadContextUtils;

    /**
     * The remote method is payment, but the delegate method is Payment with a capital P. A rename
     * must keep both sides in step.
     */
    @Override
    public RespBase payment(ServiceSession session,  ResqVo vo,  JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return dfSaleBS.Payment(session, vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase queryOweInfo(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return dfSaleBS.queryOweInfo(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * The body is named jsonObject here, but it still feeds setLogFlag and goes to the delegate
     * unchanged.
     */
    @Override
    public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return dfSaleBS.cancelPay(session,vo,jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }
}
