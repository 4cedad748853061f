/*
 * Forwards pay, refund and cancel requests from ZexRemoteService to ZexSaleBS. Each of these first
 * logs the incoming JSON at info level, then sets the log flag, delegates and clears the thread
 * context in finally.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.ZexRemoteService;
import com.calnotor.business.service.ZexSaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiZexRemoteService.do",interf = ZexRemoteService.class)
@Service
public class ZexRemoteServiceImpl implements ZexRemoteService {
    /**
     * Class-level SLF4J logger, used only for request logging in the three forwarding methods.
     */
    private static final Logger log = LoggerFactory.getLogger(ZexRemoteServiceImpl.class);
    @Autowired
    private ZexSaleBS zexSaleBS;
    @Autowired
    private ThreadContextUtils threadContextUtils;

    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        // The log line is written before the try block, so it runs before setLogFlag and outside
        // whatever context the flag provides; JSONObject.toJSON converts the parameters for the
        // message.
        log.info("知而行用券==>{}", JSONObject.toJSON(jsonObject));
        try{
            threadContextUtils.setLogFlag(jsonObject);
            return zexSaleBS.salePay(session,vo,jsonObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        log.info("知而行用券退货==>{}", JSONObject.toJSON(jsonObject));
        try{
            threadContextUtils.setLogFlag(jsonObject);
            return zexSaleBS.saleRefund(session,vo,jsonObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase query(ServiceSession session,ResqVo vo, JSONObject jsonObject) {
        return null;
    }

    @Override
    public RespBase cancel(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        log.info("知而行取消用券==>{}", JSONObject.toJSON(jsonObject));
        try{
            threadContextUtils.setLogFlag(jsonObject);
            // The interface method cancel maps to the delegate method whose name is cancle.
            return zexSaleBS.cancle(session,vo,jsonObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase returnCoupon(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        return null;
    }
}
