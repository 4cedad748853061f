/*
 * Exposes the AllVpay remote interface by passing each call unchanged to the AllVpaySaleBS bean
 * and returning its RespBase. Every method uses the same frame. It hands one of its own arguments,
 * usually the JSON body, to threadContextUtils.setLogFlag, calls the sale-business method of the
 * same name, and calls threadContextUtils.clear() in a finally block. The class holds no state
 * beyond its two injected beans, so no call depends on another having run first. Any order between
 * pay, query, repeal and refund is left to the delegate and its callers.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.AllVpayRemoteService;
import com.calnotor.business.service.AllVpaySaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/allVpayServer.do",interf = AllVpayRemoteService.class)
@Service
public class AllVpayRemoteServiceImpl implements AllVpayRemoteService {

    /**
     * Required injection, so the bean context must hold an AllVpaySaleBS before this service can
     * start. That lets every method below call it without a presence check.
     */
    @Autowired
    AllVpaySaleBS allVpaySaleBS;

    /**
     * Used in pairs by every method: setLogFlag before the delegate call and clear() after it.
     */
    @Autowired
    private ThreadContextUtils threadContextUtils;

    /**
     * Because clear() sits in finally, it runs whether the delegate returns or throws. An
     * exception from allVpaySaleBS reaches the remote caller only after clear() has run.
     */
    @Override
    public RespBase salePayZB(ServiceSession session,  ResqVo vo,  JSONObject paramsObject) {
        try {
            // setLogFlag is inside the try, so if it throws, clear() still runs and the delegate
            // is never called.
            threadContextUtils.setLogFlag(paramsObject);
            return allVpaySaleBS.salePayZB(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Refund counterpart of salePayZB with the same frame. The three arguments go through as
     * received with no checks here, so null handling is up to the delegate.
     */
    @Override
    public RespBase saleRefundZB(ServiceSession session,  ResqVo vo,  JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return allVpaySaleBS.saleRefundZB(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase saleRepealPayZB(ServiceSession session,  ResqVo vo,  JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return allVpaySaleBS.saleRepealPayZB(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * The RespBase is returned as is, so a failure the delegate reports inside it, rather than by
     * throwing, passes straight back to the caller.
     */
    @Override
    public RespBase salePayQueryZB(ServiceSession session,  ResqVo vo,  JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return allVpaySaleBS.salePayQueryZB(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Unlike the other methods, this takes a CacheModel, returns nothing and gives vo, not a JSON
     * body, to setLogFlag. A thrown exception is the only failure the remote caller can see from
     * this call.
     */
    @Override
    public void saleSubmit(CacheModel cacheModel, ResqVo vo, ServiceSession session) {
        try {
            threadContextUtils.setLogFlag(vo);
            allVpaySaleBS.saleSubmit(cacheModel,vo,session);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Here the body is named jsonObject, but it plays the same part as paramsObject elsewhere: it
     * sets the log flag and goes to the delegate.
     */
    @Override
    public RespBase posActivate(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return allVpaySaleBS.posActivate(session,vo,jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * The non-ZB pay entry shares its frame with salePayZB but calls a separate delegate method,
     * so any difference between the two flows lives inside AllVpaySaleBS.
     */
    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return allVpaySaleBS.salePay(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase salePayQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return allVpaySaleBS.salePayQuery(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase saleRepealPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return allVpaySaleBS.saleRepealPay(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase saleRefundQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return allVpaySaleBS.saleRefundQuery(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * saleRefund, saleRefundQuery and saleRefundVoid each map to the delegate method of the same
     * name, apart from the ZB refund above.
     */
    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return allVpaySaleBS.saleRefund(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase saleRefundVoid(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return allVpaySaleBS.saleRefundVoid(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * The abc-prefixed methods name their request resqVo and their body bodyJson. Both go to the
     * delegate unchanged, and bodyJson also feeds setLogFlag.
     */
    @Override
    public RespBase abcSalePay(ServiceSession session, ResqVo resqVo, JSONObject bodyJson) {
        try {
            threadContextUtils.setLogFlag(bodyJson);
            return allVpaySaleBS.abcSalePay(session,resqVo,bodyJson);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase abcSalePayQuery(ServiceSession session, ResqVo resqVo, JSONObject bodyJson) {
        try {
            threadContextUtils.setLogFlag(bodyJson);
            return allVpaySaleBS.abcSalePayQuery(session,resqVo,bodyJson);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase abcSaleRefund(ServiceSession session, ResqVo resqVo, JSONObject bodyJson) {
        try {
            threadContextUtils.setLogFlag(bodyJson);
            return allVpaySaleBS.abcSaleRefund(session,resqVo,bodyJson);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase abcSaleRefundPay(ServiceSession session, ResqVo resqVo, JSONObject bodyJson) {
        try {
            threadContextUtils.setLogFlag(bodyJson);
            return allVpaySaleBS.abcSaleRefundPay(session,resqVo,bodyJson);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase abcSaleRefundQuery(ServiceSession session, ResqVo resqVo, JSONObject bodyJson) {
        try {
            threadContextUtils.setLogFlag(bodyJson);
            return allVpaySaleBS.abcSaleRefundQuery(session,resqVo,bodyJson);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Takes no ResqVo, so only the session and body reach the delegate. The fully qualified return
     * type is the same RespBase imported above.
     */
    @Override
    public com.calnotor.business.bean.RespBase getFaceScanning(ServiceSession session, JSONObject body){
        try {
            threadContextUtils.setLogFlag(body);
            return allVpaySaleBS.getFaceScanning(session,body);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * The QR-code call and its query below follow the same frame, with bodyJson as the log-flag
     * source.
     */
    @Override
    public RespBase getQrCode(ServiceSession session, ResqVo vo, JSONObject bodyJson) {
        try {
            threadContextUtils.setLogFlag(bodyJson);
            return allVpaySaleBS.getQrCode(session,vo,bodyJson);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase qrCodePayQuery(ServiceSession session, ResqVo vo, JSONObject bodyJson) {
        try {
            threadContextUtils.setLogFlag(bodyJson);
            return allVpaySaleBS.qrCodePayQuery(session,vo,bodyJson);
        }finally {
            threadContextUtils.clear();
        }
    }
}
