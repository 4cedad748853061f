/*
 * Declares eight operations that each take a ServiceSession and a ResqVo and return a RespBase;
 * seven of them also take a fastjson JSONObject.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface SkpCodeCouponRemoteService {

    RespBase saleQuery(ServiceSession session, ResqVo pos, JSONObject jsonObjectPo);
    RespBase salePay(ServiceSession session, ResqVo pos, JSONObject jsonObjectPo);
    /**
     * Unlike the other seven methods, this one takes no JSONObject, so any input it needs has to
     * come from the session or the ResqVo.
     */
    RespBase skpCouponFreeze(ServiceSession session, ResqVo pos);
    RespBase cancelPay(ServiceSession session, ResqVo pos, JSONObject jsonObjectPo);
    RespBase saleRefund(ServiceSession session, ResqVo pos, JSONObject jsonObjectPo);
    RespBase saleReserve(ServiceSession session, ResqVo pos, JSONObject jsonObjectPo);
    RespBase saleRepealPay(ServiceSession session, ResqVo pos, JSONObject jsonObjectPo);
    RespBase getCouponTopay(ServiceSession session, ResqVo pos, JSONObject jsonObjectPo);
}
