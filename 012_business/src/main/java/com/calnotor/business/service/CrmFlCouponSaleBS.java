package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Coupon and stored-value card operations whose results are written into the crm flow tables.
 * saleQueryNoFlow is the one query that writes no flow record.
 */
public interface CrmFlCouponSaleBS {
    /**
     * 券信息查询--支付中分类模式--对接营销中心--塞进crm流水
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     */
    RespBase saleQuery(ServiceSession session, ResqVo resqVo, JSONObject saleObjectBody);

    /**
     * 券核销--对接营销中心,支付模式分类--塞进crm流水
     * 塞进crm支付流水
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     */
    RespBase salePay(ServiceSession session, ResqVo resqVo, JSONObject saleObjectBody);

    /**
     * 券撤销支付--支付中分类模式--对接营销中心
     * 塞进crm流水
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     */
    RespBase cancelPay(ServiceSession session, ResqVo resqVo, JSONObject saleObjectBody);

    /**
     * 执行储值卡消费--对接营销中心
     * 塞进crm销售头
     * @param session
     * @param saleObjectBody
     */
    RespBase executeCzk(ServiceSession session, JSONObject saleObjectBody);

    /**
     * 储值卡预消费--对接营销中心
     * @param session
     * @param resqVo
     * @param saleObjectBody
     */
    RespBase saleReserve(ServiceSession session, ResqVo resqVo, JSONObject saleObjectBody);

    /**
     * 退货--对接营销中心
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     */
    RespBase saleRefund(ServiceSession session,ResqVo resqVo,JSONObject saleObjectBody);

    /**
     * 查询接口，不登crm流水表
     * @param session
     * @param saleObjectBody
     * @return
     */
    RespBase saleQueryNoFlow(ServiceSession session, JSONObject saleObjectBody);
}
