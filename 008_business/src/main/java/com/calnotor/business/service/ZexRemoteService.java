/*
 * Contract for payment, refund, query, cancellation and coupon-return calls, each taking a
 * ServiceSession, a ResqVo and a JSONObject payload and answering with a RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface ZexRemoteService {

    public RespBase salePay(ServiceSession session, ResqVo respVo, JSONObject data);

    /**
     * 销售退款
     *
     * @return
     */
    public RespBase saleRefund(ServiceSession session, ResqVo respVo, JSONObject data);

    /**
     * Same argument shape as salePay; the RespBase is the only channel for the result.
     */
    public RespBase query(ServiceSession session, ResqVo respVo, JSONObject data);

    public RespBase cancel(ServiceSession session, ResqVo respVo, JSONObject data);

    public RespBase returnCoupon(ServiceSession session, ResqVo respVo, JSONObject data);
    
}
