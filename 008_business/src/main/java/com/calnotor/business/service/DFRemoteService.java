package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

/**
 * 缴费
 **/
public interface DFRemoteService {
   /**
    * 缴费支付
    * **/
   RespBase payment(ServiceSession session,ResqVo resqVo,JSONObject ret);
   /**
    * 查询欠费记录
    * **/
   RespBase queryOweInfo(ServiceSession session,ResqVo resqVo,JSONObject ret);
   /**
    * 缴费支付撤销
    * **/
   RespBase cancelPay(ServiceSession session,ResqVo resqVo,JSONObject ret);
}
