/*
 * Declares the payment flows on one service: face payment and scanned payment, with their queries,
 * cancels, refunds and refund queries. It also declares a parallel abc-prefixed set of pay, query
 * and refund calls, POS activation, face-scan user lookup, and dynamic QR code creation and query.
 * saleSubmit is the one method that returns nothing; every other method returns a RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Besides the session, most methods take both the parsed ResqVo and its raw JSONObject. saleSubmit
 * takes a CacheModel in place of the JSON, and getFaceScanning takes no ResqVo.
 */
public interface AllVpaySaleBS {

    //人脸支付
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

    //被扫人脸支付
    public RespBase salePayZB(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

    //人脸查询
    public RespBase salePayQuery(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

    //人脸撤销
    public RespBase saleRepealPay(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

    //被扫撤销查询
    public RespBase salePayQueryZB(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

    //被扫撤销
    public RespBase saleRepealPayZB(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

    //人脸退货
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

    //人脸退货撤销
    public RespBase saleRefundVoid(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

    //被扫退货
    public RespBase saleRefundZB(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

    //被扫退货查询
    public RespBase saleRefundQuery(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

    //销售提交
    public void saleSubmit(CacheModel model, ResqVo vo, ServiceSession session);

    //POS绑定激活
    public RespBase posActivate(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

    //农行人脸支付
    public RespBase abcSalePay(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

    //农行人脸支付查单
    public RespBase abcSalePayQuery(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

    //农行被扫支付
    public RespBase abcSaleRefund(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

    //农行人脸退款、被扫退款
    public RespBase abcSaleRefundPay(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

    //农行被扫退款查询
    public RespBase abcSaleRefundQuery(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

    //人脸识别获取用户信息
    public RespBase getFaceScanning(ServiceSession session, JSONObject reqVoJson);

    //获取动态二维码
    public RespBase getQrCode(ServiceSession session, ResqVo vo, JSONObject reqVoJson);

    //动态二维码查询
    public RespBase qrCodePayQuery(ServiceSession session, ResqVo vo, JSONObject reqVoJson);
}
