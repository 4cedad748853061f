package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Payment, outstanding-balance query and reversal for the DF sale flow.
 */
public interface DFSaleBS {

    /**
     *
     * 刷磁条卡、微信、支付宝付款
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     */
    public RespBase Payment(ServiceSession session, ResqVo resqVo,JSONObject saleObjectBody);

    /**
     * 欠费查询
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     */
    public RespBase queryOweInfo(ServiceSession session, ResqVo resqVo,JSONObject saleObjectBody);

    /**
     * 冲正
     * @param session
     * @param resqVo
     * @param saleObjectBody
     * @return
     */
    public RespBase cancelPay(ServiceSession session, ResqVo resqVo,JSONObject saleObjectBody);
}
