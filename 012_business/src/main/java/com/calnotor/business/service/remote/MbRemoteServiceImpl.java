/*
 * Serves two backends behind one remote interface. The electronic card calls (query, pay, pay
 * query, cancel, refund) go to MbMzkSaleBS, and the electronic coupon calls (query, pay, cancel,
 * refund, member coupon list) go to MbCouponSaleBS. Each method wraps its single delegate call
 * with setLogFlag before it and clear in finally, so the context is reset on success or on
 * exception. Responses pass back from the sale services untouched; nothing is validated or mapped
 * here.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.MbCouponSaleBS;
import com.calnotor.business.service.MbMzkSaleBS;
import com.calnotor.business.service.MbRemoteService;
import com.calnotor.business.util.ThreadContextUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiMbMzkRemoteService.do",interf = MbRemoteService.class)
@Service
public class MbRemoteServiceImpl implements MbRemoteService{
    /**
     * The card service is optional. When no bean exists only the five card methods fail, each with
     * a NullPointerException, and the coupon methods keep working.
     */
    @Autowired(required = false)
    MbMzkSaleBS mzkSaleBS;

    /**
     * The coupon service is also optional and independent of the card service. A missing coupon
     * bean breaks only couponQuery, couponPay, couponCancelPay, couponRefund and couponListQuery.
     */
    @Autowired(required = false)
    MbCouponSaleBS mbCouponSaleBS;
    @Autowired
    private ThreadContextUtils threadContextUtils;
    /*
     * @title: 电子卡查询
     * @description: 返回券列表
     * @Method saleQuery
     * @return com.calnotor.business.bean.RespBase
     */
    public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            // The result is whatever response mzkSaleBS builds; this method only adds the log flag
            // handling around it.
            return mzkSaleBS.saleQuery(session, vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }
    /*
     * @title: 电子卡支付
     * @description: 电子卡支付
     * @Method salePay
     * @return com.calnotor.business.bean.RespBase
     */
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return mzkSaleBS.salePay(session, vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }
    /*
     * @title: 电子卡支付查询
     * @Method salePayQuery
     * @return com.calnotor.business.bean.RespBase
     */

    public RespBase salePayQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            // The pay query has its own delegate method, separate from saleQuery, even though both
            // take the same three arguments.
            return mzkSaleBS.salePayQuery(session, vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }
    /*
     * @title: 电子卡取消支付
     * @Method cancelPay
     * @return com.calnotor.business.bean.RespBase
     */

    public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            // Card cancellation goes to mzkSaleBS.cancelPay, while coupon cancellation uses
            // couponCancelPay on the coupon service, so the two cancel paths share no service
            // here.
            return mzkSaleBS.cancelPay(session, vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }
    /*
     * @title: 电子卡退款
     * @Method saleRefund
     * @return com.calnotor.business.bean.RespBase
     */
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            // The refund is forwarded the same way; any refund rules live in the card service.
            return mzkSaleBS.saleRefund(session, vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }



    /*
     * @title: 电子券查询
     * @Method couponQuery
     * @return com.calnotor.business.bean.RespBase
     */
    public RespBase couponQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            // From here on every method delegates to mbCouponSaleBS instead of the card service.
            return mbCouponSaleBS.couponQuery(session, vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }
    /*
     * @title: 电子券支付
     * @Method couponPay
     * @return com.calnotor.business.bean.RespBase
     */
    public RespBase couponPay(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return mbCouponSaleBS.couponPay(session, vo, paramsObject);
        }finally {
            threadContextUtils.clear();
        }
    }
    /*
     * @title: 电子券取消支付
     * @Method couponCancelPay
     * @return com.calnotor.business.bean.RespBase
     */
    public RespBase couponCancelPay(ServiceSession session, ResqVo vo, JSONObject jsonObject){
        try {
            threadContextUtils.setLogFlag(jsonObject);
            // The JSON argument is named jsonObject here rather than paramsObject, but it is used
            // the same way: for the log flag and as the delegate's parameters.
            return mbCouponSaleBS.couponCancelPay(session, vo, jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }
    /*
     * @title: 电子卷退款
     * @Method couponRefund
     * @return com.calnotor.business.bean.RespBase
     */
    public RespBase couponRefund(ServiceSession session, ResqVo vo,JSONObject jsonObject){
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return mbCouponSaleBS.couponRefund(session, vo, jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }


    /**
     * 电子券会员优惠券查询
     */
    public RespBase couponListQuery(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        try {
          threadContextUtils.setLogFlag(jsonObject);
          // The member coupon list query is wrapped like the other coupon calls, with the clear
          // guaranteed by the finally.
          return mbCouponSaleBS.couponListQuery(session,vo,jsonObject);
       } finally {
             threadContextUtils.clear();
        }
    }
}
