/*
 * Serves as the payment entry point. Most methods set the log flag, forward to PaySaleBS and clear
 * the context in finally. getVersion is the one method that builds its own response: it reports
 * the server name and a single version field chosen by the localcache setting.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.PayRemoteService;
import com.calnotor.business.service.PaySaleBS;
import com.calnotor.business.util.ThreadContextUtils;
import com.calnotor.business.version.PayServerVersion;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiPayService.do",interf = PayRemoteService.class)
@Service
public class PayRemoteServiceImpl implements PayRemoteService{

    /**
     * Unlike the optional sale services elsewhere, this injection is required, so the Spring
     * context cannot start without a PaySaleBS bean.
     */
    @Autowired
    PaySaleBS paySaleBS;

    @Autowired
    private ThreadContextUtils threadContextUtils;

    /**
     * The value comes from the localcache.enabled property and is read only by getVersion.
     */
    @Value("${localcache.enabled}")
    protected Boolean localcache;

    public RespBase Payment(ServiceSession session,ResqVo vo, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return paySaleBS.Payment(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }


    public RespBase deletePayment(ServiceSession session,ResqVo vo, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return paySaleBS.deletePayment(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * H5微信退款接口
     */
    public RespBase deletePayment2(ServiceSession session,ResqVo vo, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            // deletePayment2 calls paySaleBS.deletePayment with the same arguments as
            // deletePayment, so both endpoints run the same delegate code.
            return paySaleBS.deletePayment(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }


    public RespBase updatePaymentStatus(ServiceSession session,ResqVo vo, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            // The status update is forwarded as is, and the response is returned without changes.
            return paySaleBS.updatePaymentStatus(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject jsonObject){
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return paySaleBS.cancelPay(session, vo, jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * getRateAmt takes no ResqVo; only the session and the JSON reach the delegate.
     */
    public RespBase  getRateAmt(ServiceSession session, JSONObject jsonObject){
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return paySaleBS.getRateAmt(session,jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * @title: 外接系统版本号
     * @Method getVersion
     * @return com.calnotor.business.bean.RespBase
     */
    public RespBase<JSONObject> getVersion(ServiceSession session, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            JSONObject json = new JSONObject();
            json.put("serverName",PayServerVersion.serverName);
            // The Boolean is unboxed here, so it must hold true or false. For example, true gives
            // {serverName, offlineServerVersion} and false gives {serverName,
            // onlineServerVersion}; the two version keys never appear together.
            if (localcache){
                json.put("offlineServerVersion",PayServerVersion.offLineServerVersion);
            }else {
                json.put("onlineServerVersion",PayServerVersion.onlineServerVersion);
            }
            // The code is always SUCCESS with the message GETVERSION, because the method has no
            // failure branch; the only way it fails is by throwing.
            return new RespBase<>(Code.SUCCESS, json, "GETVERSION");
        }finally {
            threadContextUtils.clear();
        }
    }

}
