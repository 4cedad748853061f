package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Payment service whose calls answer with a RespBase, except saleSubmit, which returns nothing and
 * works on the cached sale.
 */
public interface ZhongbaiService {
    /**
     * 支付
     *
     * @param session
     * @param vo
     * @param data
     * @return
     */
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject data);

    /**
     * 充值查询
     *
     * @param session
     * @param vo
     * @param data
     * @return
     */
    public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject data);
    /**
     * 退款
     *
     * @param session
     * @param vo
     * @param data
     * @return
     */
    public RespBase saleRefund(ServiceSession session,  ResqVo vo, JSONObject data);

    /**
     * 取消支付
     *
     * @param session
     * @param vo
     * @param data
     * @return
     */
    public RespBase saleRepealPay(ServiceSession session,  ResqVo vo, JSONObject data);


    /**
     * 结算
     *
     * @param cache
     * @param vo
     * @param session
     */
    public void saleSubmit(CacheModel cache, ResqVo vo, final ServiceSession session);
}
