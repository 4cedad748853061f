/*
 * Exposes CouponRemoteService by routing each call to one of three business beans. pointPayBs
 * takes the three point calls, the optional mzCouponSaleBS takes the six calls from couponQuery to
 * couponRefund, and couponSaleBS takes the rest. Each method wraps one delegate call in the same
 * frame: setLogFlag on the JSON body, or on the CacheModel for the consumption calls, then clear()
 * in finally. The class keeps no state between calls. Results and exceptions, including the
 * checked Exception some methods declare, pass straight through to the remote caller.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseConsumeIn;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.CouponRemoteService;
import com.calnotor.business.service.CouponSaleBS;
import com.calnotor.business.service.MzCouponSaleBS;
import com.calnotor.business.service.PointSaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiCouponRemoteService.do",interf = CouponRemoteService.class)
@Service
public class CouponRemoteServiceImpl implements CouponRemoteService {

    /**
     * Required, and it backs most methods here. That includes pointsPayment and integralRepeal,
     * which go here rather than to pointPayBs.
     */
    @Autowired
    CouponSaleBS couponSaleBS ;
    /**
     * Required, and used only by pointPay, availablePoint and deletePointPay.
     */
    @Autowired
    PointSaleBS pointPayBs;
    /**
     * Optional: with no MzCouponSaleBS bean this stays null. The six methods that call it depend
     * on the bean being configured; the other methods never touch it, so they work without it.
     */
    @Autowired(required=false)
    MzCouponSaleBS mzCouponSaleBS;

    @Autowired
    private ThreadContextUtils threadContextUtils;

    /**
     * Declares throws Exception, so a checked exception from couponSaleBS.query reaches the remote
     * caller after clear() has run in finally.
     */
    @Override
    public RespBase query(ServiceSession session, ResqVo vo, JSONObject paramsObject) throws Exception {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return couponSaleBS.query(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Lowercase couponpay goes to couponSaleBS, while couponPay further down goes to
     * mzCouponSaleBS. The two names differ only in case, so check which one a caller means before
     * changing either.
     */
    @Override
    public RespBase<ResqVo> couponpay(ServiceSession session, ResqVo vo, JSONObject paramsObject) throws Exception {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return couponSaleBS.couponpay(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * There is no throws clause here, so couponSaleBS.deleteCouponpay cannot declare checked
     * exceptions if this is to compile.
     */
    @Override
    public RespBase deleteCouponpay(ServiceSession session,  ResqVo vo,  JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return couponSaleBS.deleteCouponpay(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * The consumption calls take a CacheModel instead of a JSON body, so the CacheModel is what
     * setLogFlag receives. netType passes through untouched.
     */
    @Override
    public RespBase<ResqVo> couponuseConsumeForPay(ServiceSession session,  CacheModel cacheModel, String netType) {
        try {
            threadContextUtils.setLogFlag(cacheModel);
            return couponSaleBS.couponuseConsumeForPay(session,cacheModel,netType);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * payConfirmStatus is an int passed straight through. No range is checked here, so any value
     * reaches the delegate.
     */
    @Override
    public RespBase couponConsume(ServiceSession session, CacheModel cacheModel, int payConfirmStatus, String netType) {
        try {
            threadContextUtils.setLogFlag(cacheModel);
            return couponSaleBS.couponConsume(session,cacheModel,payConfirmStatus,netType);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * requestIn travels alongside cacheModel, but only cacheModel feeds setLogFlag.
     */
    @Override
    public RespBase couponAndPointsConsume(ServiceSession session,  CacheModel cacheModel, CouponuseConsumeIn requestIn, String netType) {
        try {
            threadContextUtils.setLogFlag(cacheModel);
            return couponSaleBS.couponAndPointsConsume(session,cacheModel,requestIn,netType);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * The point calls switch their delegate to pointPayBs; the frame is otherwise the same.
     */
    @Override
    public RespBase<ResqVo> pointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) throws Exception {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return pointPayBs.pointPay(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase<ResqVo> availablePoint(ServiceSession session, ResqVo vo, JSONObject paramsObject) throws Exception {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return pointPayBs.availablePoint(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase<ResqVo> deletePointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) throws Exception {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return pointPayBs.deletePointPay(session,vo,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * One remote call served by one delegate method; this layer does not split it into a separate
     * query and pay.
     */
    @Override
    public RespBase<ResqVo> couponQueryAndPay(ServiceSession session, ResqVo vo, JSONObject jsonObject) throws Exception {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return couponSaleBS.couponQueryAndPay(session,vo,jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Although the name is about points, this goes to couponSaleBS, not pointPayBs. The same holds
     * for integralRepeal below.
     */
    @Override
    public RespBase pointsPayment(ServiceSession session, ResqVo vo, JSONObject jsonObject) throws Exception {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return couponSaleBS.pointsPayment(session,vo,jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase integralRepeal(ServiceSession session, ResqVo vo, JSONObject jsonObject) throws Exception {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return couponSaleBS.integralRepeal(session,vo,jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * First of the six calls into mzCouponSaleBS. Unlike the couponSaleBS calls above, none of
     * them declares throws Exception.
     */
    @Override
    public RespBase couponQuery(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return mzCouponSaleBS.couponQuery(session,vo,jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase couponPay(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return mzCouponSaleBS.couponPay(session,vo,jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase couponCancelPay(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return mzCouponSaleBS.couponCancelPay(session,vo,jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Takes no ResqVo, so only the session and JSON body reach the delegate.
     */
    @Override
    public RespBase executeCzk(ServiceSession session, JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return mzCouponSaleBS.executeCzk(session,jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase saleReserve(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return mzCouponSaleBS.saleReserve(session,vo,jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase couponRefund(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return mzCouponSaleBS.couponRefund(session,vo,jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * buildReqVo plays the same ResqVo role that other methods call vo. It goes to the delegate
     * unchanged.
     */
    @Override
    public RespBase mohoCouponPreview(ServiceSession session, ResqVo buildReqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return couponSaleBS.mohoCouponPreview(session,buildReqVo,body);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Takes only the session and the CacheModel, which also feeds setLogFlag.
     */
    @Override
    public RespBase consumeOrderCoupon(ServiceSession session, CacheModel cacheModel) {
        try {
            threadContextUtils.setLogFlag(cacheModel);
            return couponSaleBS.consumeOrderCoupon(session,cacheModel);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * This layer keeps no record of an earlier consumeOrderCoupon, so nothing here checks that a
     * rollback follows one.
     */
    @Override
    public RespBase rollbackConsumeOrderCoupon(ServiceSession session, CacheModel cacheModel) {
        try {
            threadContextUtils.setLogFlag(cacheModel);
            return couponSaleBS.rollbackConsumeOrderCoupon(session,cacheModel);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * The hd-prefixed calls all go to couponSaleBS with buildReqVo and body passed through
     * unchanged.
     */
    @Override
    public RespBase hdCouponPay(ServiceSession session, ResqVo buildReqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return couponSaleBS.hdCouponPay(session,buildReqVo,body);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase hdCouponQuery(ServiceSession session, ResqVo buildReqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return couponSaleBS.hdCouponQuery(session,buildReqVo,body);
        }finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase hdCouponRefund(ServiceSession session, ResqVo buildReqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return couponSaleBS.hdCouponRefund(session,buildReqVo,body);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * The delegate name differs here: hdCouponCancel calls couponSaleBS.couponCancel, not an
     * hd-prefixed method. A rename on either side must keep the two in step.
     */
    @Override
    public RespBase hdCouponCancel(ServiceSession session, ResqVo buildReqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return couponSaleBS.couponCancel(session,buildReqVo,body);
        }finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Takes no ResqVo, so the JSON body alone carries the query to the delegate.
     */
    @Override
    public RespBase custCouponListQuery(ServiceSession session, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return couponSaleBS.custCouponListQuery(session,paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }
}
