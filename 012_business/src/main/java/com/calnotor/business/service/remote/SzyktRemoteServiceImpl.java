/*
 * Forwards three SzyktSaleBS operations (pay, refund and sending a verification code) as the
 * remote SzyktRemoteService. Each method wraps the call between threadContextUtils.setLogFlag on
 * the request parameters and clear() in a finally block. Arguments and the returned RespBase pass
 * through unchanged, and the class keeps no state of its own.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.SzyktRemoteService;
import com.calnotor.business.service.SzyktSaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiSzyktRemoteService.do",interf = SzyktRemoteService.class)
@Service
public class SzyktRemoteServiceImpl implements SzyktRemoteService {

    @Autowired
    private SzyktSaleBS szyktSaleBS;

    @Autowired
    private ThreadContextUtils threadContextUtils;

    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return szyktSaleBS.salePay(session, vo, paramsObject);
        } finally {
            // Clearing in finally means the context is reset both on a normal return and when
            // salePay throws; the other two methods repeat the same pattern.
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try{
            threadContextUtils.setLogFlag(paramsObject);
            return szyktSaleBS.saleRefund(session,vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase sendVerificationCode(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try{
            threadContextUtils.setLogFlag(paramsObject);
            return szyktSaleBS.sendVerificationCode(session,vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }
}
