/*
 * Points payment contract with pay, available points query, delete and refund. availablePoint and
 * refundPointPay declare RespBase<ResqVo>, and the other two return a raw RespBase.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface PointSaleBS {

    RespBase pointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase<ResqVo> availablePoint(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase deletePointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase<ResqVo> refundPointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject);
}
