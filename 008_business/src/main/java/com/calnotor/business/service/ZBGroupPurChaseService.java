/*
 * Declares four payment operations: sale pay, sale refund, sale repeal and repeal. Each takes a
 * ServiceSession, a ResqVo request and a fastjson JSONObject payload, and returns a RespBase
 * result.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface ZBGroupPurChaseService {


	RespBase gpSalePay(ServiceSession session, ResqVo vo, JSONObject paylist);

	RespBase gpSaleRefund(ServiceSession session, ResqVo vo, JSONObject object);

	RespBase gpSaleRepealPay(ServiceSession session,  ResqVo vo, JSONObject jsonObject);

	RespBase gpRepealPay(ServiceSession session,  ResqVo vo, JSONObject jsonObject);
}
