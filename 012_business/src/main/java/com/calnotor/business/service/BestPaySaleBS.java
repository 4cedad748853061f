/*
 * Declares face payment, its status query and its refund for one payment channel. Each takes the
 * session, the parsed request and its raw JSON, and returns a RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface BestPaySaleBS {

    //人脸支付
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

    //人脸查询
    public RespBase salePayQuery(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

    //人脸退货
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject reqVoJson);
}
