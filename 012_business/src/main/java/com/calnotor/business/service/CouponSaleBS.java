package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseConsumeIn;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Sale-side coupon and points operations against the promotion centre. Most methods take a
 * session, a ResqVo and the raw saleObjectBody.
 */
public interface CouponSaleBS {

    /**
     * 券信息查询--对接营销中心
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     * @throws Exception
     */
    RespBase query(ServiceSession session,ResqVo resqVo,JSONObject saleObjectBody) throws Exception;

    /**
     * 券删除支付--对接营销中心
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     */
    RespBase deleteCouponpay(ServiceSession session,ResqVo resqVo,JSONObject saleObjectBody);

    /**
     * 券核销--对接营销中心
     * @param session
     * @param cacheModel
     * @param payCode
     * @return
     */
    RespBase<ResqVo> couponuseConsumeForPay(ServiceSession session,CacheModel cacheModel,String payCode);
    /**
     * 优惠券核销--对接营销中心
     * @param session
     * @param cacheModel
     * @param couponType 1撤销券   2撤销积分
     * @param couponCode 券/积分号
     * @return
     */
    RespBase couponConsume(ServiceSession session, CacheModel cacheModel,int couponType, String couponCode);

    /**
     * 优惠券支付--对接营销中心
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     * @throws Exception
     */
    RespBase<ResqVo> couponpay(ServiceSession session,ResqVo resqVo,JSONObject saleObjectBody) throws Exception;

    /**
     * 优惠券核销
     * @param session
     * @param cacheModel
     * @param requestIn
     * @param netType
     * @return
     */
    RespBase couponAndPointsConsume(ServiceSession session,CacheModel cacheModel,CouponuseConsumeIn requestIn,String netType);

    /**
     * 优惠券查询+支付
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     */
    RespBase couponQueryAndPay(ServiceSession session,ResqVo resqVo,JSONObject saleObjectBody) throws Exception;

    /**
     * 积分支付
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     */
    RespBase pointsPayment(ServiceSession session,ResqVo resqVo,JSONObject saleObjectBody) throws Exception;

    /**
     * 积分撤销
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     */
    RespBase integralRepeal(ServiceSession session,ResqVo resqVo,JSONObject saleObjectBody) throws Exception;

    /*
     * 优惠券预览
     * */
    RespBase mohoCouponPreview(ServiceSession session,ResqVo resqVo,JSONObject saleObjectBody);

    /*
     *  下单消费优惠券
     * */
    RespBase consumeOrderCoupon(ServiceSession session, CacheModel cacheModel);

    /*
     *  取消本次下单的券使用
     * */
    RespBase rollbackConsumeOrderCoupon(ServiceSession session, CacheModel cacheModel);

    /**
     * 惠多券支付
     * */
    RespBase hdCouponPay(ServiceSession session,ResqVo resqVo,JSONObject saleObjectBody);


    /**
     * 惠多券查询
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     */
    RespBase hdCouponQuery(ServiceSession session,ResqVo resqVo,JSONObject saleObjectBody );

    /**
     * 卡券冲正
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     */
    RespBase hdCouponRefund(ServiceSession session,ResqVo resqVo,JSONObject saleObjectBody);

    /**
     * 券撤销
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     */
    RespBase couponCancel(ServiceSession session,ResqVo resqVo,JSONObject saleObjectBody);

    /**
     * 查询会员优惠券列表
     * @param session
     * @param saleObjectBody
     * @return
     */
    RespBase custCouponListQuery(ServiceSession session,JSONObject saleObjectBody);

    /**
     * 旧版减法-买券活动查询
     */
    RespBase activitySearch(ServiceSession session, ResqVo vo, JSONObject paramsObject) throws Exception;

    /**
     * 优惠一券通核销
     */
    RespBase consume(ServiceSession session, ResqVo vo, JSONObject paramsObject);
}
