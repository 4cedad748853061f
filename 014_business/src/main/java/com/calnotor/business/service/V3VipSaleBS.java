/*
 * Contract for a VIP login from the service session, the request value object and the raw JSON
 * body, returning a RespBase result.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface V3VipSaleBS {
  RespBase login(ServiceSession session, ResqVo resqVo, JSONObject json);
}
