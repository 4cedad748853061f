/*
 * Main contract for member operations, covering several kinds of login, giveOrReverse,
 * CustomerPay, SaleCorrect, CardClear, coupon queries, member lookup and registration, staff sale
 * data and member QR retrieval. Every method returns a RespBase and takes the service session plus
 * the raw JSON request, and most of them also take the ResqVo request object.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface VipSaleBS {
  RespBase login(ServiceSession session, ResqVo resqVo, JSONObject json);

  RespBase promotionVipLogin(ServiceSession session, ResqVo resqVo, JSONObject json);

  RespBase loginWslfVipForRefund(ServiceSession session, ResqVo resqVo, JSONObject json);

  RespBase giveOrReverse(ServiceSession session, ResqVo resqVo, JSONObject json);

  RespBase CustomerPay(ServiceSession session, ResqVo resqVo, JSONObject json);

  RespBase SaleCorrect(ServiceSession session, ResqVo resqVo, JSONObject json);

  RespBase CardClear(ServiceSession session, ResqVo resqVo, JSONObject json);

  /**
   * Like findVip, registerVip, memberRegister and getMberQr, this method takes no ResqVo, so an
   * implementation works only from the session and the JSON body.
   */
  RespBase memberCouponQuery(ServiceSession session, JSONObject json);

  RespBase getUniqueID(ServiceSession session, ResqVo resqVo, JSONObject json);

  RespBase findVip(ServiceSession session, JSONObject json);

  RespBase getStaffSale(ServiceSession session, ResqVo resqVo, JSONObject json);

  RespBase mohoLogin(ServiceSession session, ResqVo resqVo, JSONObject json);

  RespBase mohoCouponList(ServiceSession session, ResqVo resqVo, JSONObject json);

  RespBase registerVip(ServiceSession session, JSONObject json);

  RespBase hdCouponList(ServiceSession session, ResqVo resqVo, JSONObject json);

  RespBase memberRegister(ServiceSession session, JSONObject json);

  RespBase enterMember(ServiceSession session, ResqVo resqVo, JSONObject json);

  RespBase getMberQr(ServiceSession session, JSONObject json);

}
