/*
 * Handles points payment, cancellation, refund and balance queries, all delegated to PointSaleBS.
 * pointsPayment, pointsPaymentCancel, pointsPaymentRefund and pointRefund add a layer that prints
 * and rethrows; pointPay, availablePoint and deletePointPay forward directly. The pairs reach the
 * same PointSaleBS methods with the same arguments: pointsPayment and pointPay both reach
 * pointPay, pointsPaymentCancel and deletePointPay both reach deletePointPay, and
 * pointsPaymentRefund and pointRefund both reach refundPointPay. Each pair differs only in the
 * stack trace printed on failure. Each forwarding method clears the thread context in finally.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.PointSaleBS;
import com.calnotor.business.service.PointsRemoteService;
import com.calnotor.business.util.ThreadContextUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 积分Remote
 */
@HessianService(value = "/apiPointsRemoteService.do",interf = PointsRemoteService.class)
@Service
public class PointsRemoteServiceImpl implements PointsRemoteService{
    @Autowired
    private ThreadContextUtils threadContextUtils;

    /**
     * This injection is required, so the application cannot start without a PointSaleBS bean.
     */
    @Autowired
    PointSaleBS pointSaleBS;

    @Override
    public RespBase pointsPayment(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        // The outer try clears the log flag; the inner one prints any exception and rethrows it.
        try {
            threadContextUtils.setLogFlag(jsonObject);
            try {
                return pointSaleBS.pointPay(session,vo,jsonObject);
            } catch (Exception e) {
                // The exception is printed and rethrown, so the caller sees the failure.
                e.printStackTrace();
                // A caught Exception can be rethrown without a throws clause because the call
                // declares no checked exceptions. Only unchecked exceptions can reach this point.
                throw e;
            }
        }finally {
             threadContextUtils.clear();
        }
    }

    /**
     * This is the cancellation counterpart of pointsPayment. It reaches the same deletePointPay
     * call as the deletePointPay method below, with the added print-and-rethrow layer.
     */
    @Override
    public RespBase pointsPaymentCancel(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            try {
                return pointSaleBS.deletePointPay(session,vo,jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * The refund goes to pointSaleBS.refundPointPay. The finally still clears the context after a
     * rethrown exception.
     */
    @Override
    public RespBase pointsPaymentRefund(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            try {
                return pointSaleBS.refundPointPay(session, vo, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }finally {
           threadContextUtils.clear();
        }
    }


    @Override
    public RespBase integralRepeal(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        return null;
    }

    /*
     * @title: 积分支付
     * @Method pointPay
     * @return com.calnotor.business.bean.RespBase
     */
    public RespBase<ResqVo> pointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        // As in pointsPayment, exceptions propagate to the caller instead of becoming null.
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return pointSaleBS.pointPay(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * 积分余额查询
     */
    public RespBase<ResqVo> availablePoint(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        // The balance query has no print-and-rethrow layer, so a failure reaches the caller
        // without a printed stack trace.
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return pointSaleBS.availablePoint(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }



    /*
     * @title: 取消支付
     * @Method deletePointPay
     * @return com.calnotor.business.bean.RespBase
     */
    public RespBase<ResqVo> deletePointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        // Cancellation here reaches the same delegate call as pointsPaymentCancel, but without
        // printing the stack trace.
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return pointSaleBS.deletePointPay(session, vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /*
     * @title: 积分退货
     * @Method pointRefund
     * @return com.calnotor.business.bean.RespBase
     */
    public RespBase pointRefund(ServiceSession session, ResqVo vo, JSONObject jsonObject){
        try {
            threadContextUtils.setLogFlag(jsonObject);
            try {
                // Same refund call as pointsPaymentRefund, with the same behaviour of rethrowing
                // when it throws.
                return pointSaleBS.refundPointPay(session, vo, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }finally {
            threadContextUtils.clear();
        }
    }
}
