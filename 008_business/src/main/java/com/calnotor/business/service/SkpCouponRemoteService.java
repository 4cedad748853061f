/*
 * Declares eleven operations that each return a RespBase. The first eight have the same names and
 * signatures as those in SkpCodeCouponRemoteService, but this interface does not extend it, so
 * neither type can stand in for the other.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

public interface SkpCouponRemoteService {

    RespBase saleQuery(ServiceSession session, ResqVo pos, JSONObject jsonObjectPo);
    RespBase salePay(ServiceSession session, ResqVo pos, JSONObject jsonObjectPo);
    /**
     * As in the sibling interface, this is the only method here without a JSONObject parameter.
     */
    RespBase skpCouponFreeze(ServiceSession session, ResqVo pos);
    RespBase cancelPay(ServiceSession session, ResqVo pos, JSONObject jsonObjectPo);
    RespBase saleRefund(ServiceSession session, ResqVo pos, JSONObject jsonObjectPo);
    RespBase saleReserve(ServiceSession session, ResqVo pos, JSONObject jsonObjectPo);
    RespBase saleRepealPay(ServiceSession session, ResqVo pos, JSONObject jsonObjectPo);
    RespBase getCouponTopay(ServiceSession session, ResqVo pos, JSONObject jsonObjectPo);
    /**
     * This method and the two after it exist only in this interface, and each has the same
     * three-parameter shape as the shared methods.
     */
    RespBase selectDzqList(ServiceSession session, ResqVo pos, JSONObject jsonObjectPo);
    RespBase selectBmqList(ServiceSession session, ResqVo pos, JSONObject jsonObjectPo);
    RespBase returnCouponQuery(ServiceSession session, ResqVo pos, JSONObject jsonObjectPo);
}
