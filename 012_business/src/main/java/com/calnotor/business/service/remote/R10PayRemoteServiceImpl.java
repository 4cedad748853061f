/*
 * Forwards coupon and points operations to R10CouponSaleBS and R10PointSaleBS. Unlike the other
 * remote services here, these methods call the delegate directly, with no setLogFlag, no clear and
 * no try/finally. Exceptions from the sale services therefore pass straight to the caller.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.R10CouponSaleBS;
import com.calnotor.business.service.R10PayRemoteService;
import com.calnotor.business.service.R10PointSaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/*
 * @title: Remote实现类
 */

@HessianService(value = "/apiR10PayRemoteService.do",interf = R10PayRemoteService.class)
@Service
public class R10PayRemoteServiceImpl implements R10PayRemoteService{

    /**
     * The coupon service is optional. If it is absent, the four coupon methods throw a
     * NullPointerException while the points methods are unaffected.
     */
    @Autowired(required = false)
    R10CouponSaleBS onR10CouponSaleBS;

    /**
     * The points service is optional on its own. If it is absent, only the seven points methods
     * fail.
     */
    @Autowired(required = false)
    R10PointSaleBS onR10PointSaleBS;

    @Autowired
    private ThreadContextUtils threadContextUtils;

    //券查询
    public RespBase couponQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        // The response is returned exactly as the coupon service builds it.
        return onR10CouponSaleBS.couponQuery(session, vo, paramsObject);
    }

    //券支付
    public RespBase<ResqVo> couponPay(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        return onR10CouponSaleBS.couponPay(session, vo, paramsObject);
    }

    //券在线提交
    public RespBase couponConsume(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        return onR10CouponSaleBS.couponConsume(session, vo, paramsObject);
    }

    //券撤销
    public RespBase delCouponPay(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        return onR10CouponSaleBS.delCouponPay(session, vo, paramsObject);
    }



    //积分查询
    public RespBase pointQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject){
         return onR10PointSaleBS.pointQuery(session, vo, paramsObject);
    }

    //积分支付
    public RespBase<ResqVo> pointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        return onR10PointSaleBS.pointPay(session, vo, paramsObject);
    }

    //积分在线提交
    public RespBase pointConsume(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        // The ResqVo argument is not passed on; pointConsume receives only the session and the
        // parameters.
        return onR10PointSaleBS.pointConsume(session, paramsObject);
    }

    //积分撤销
    public RespBase delPointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        return onR10PointSaleBS.delPointPay(session, vo, paramsObject);
    }

    //积分兑换
    public RespBase pointsExchange(ServiceSession session, JSONObject paramsObject){
        // pointsExchange takes no ResqVo, and its response comes straight from the points service.
        return onR10PointSaleBS.pointsExchange(session, paramsObject);
    }


    //积分查询和虚拟商品支付
    public RespBase pointsQueryAndVirtuePay(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        // The query and the virtual goods payment are done by a single delegate call, so this
        // layer gives no separate step for each.
        return onR10PointSaleBS.pointsQueryAndVirtuePay(session, vo, paramsObject);
    }

    //积分核销
    public RespBase pointWriteOff(ServiceSession session, ResqVo vo){
        // No JSON parameters are passed, so the write-off works from the session and the ResqVo
        // only.
        return onR10PointSaleBS.pointWriteOff(session, vo);
    }


}
