/*
 * Wraps the parent coupon check and replaces one exact English not-found message with a Chinese
 * one, returning the same JSON object it received.
 */
package com.calnotor.business.service.impl.xhd;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.request.AddQrCodeTicketIn;
import com.calnotor.business.service.impl.CouponSaleBSImpl;
import com.calnotor.business.microBase.ServiceSession;

public class CouponSaleBSImpl_XHD extends CouponSaleBSImpl {
    @Override
    public JSONObject checkCoupon(ServiceSession session, CacheModel cacheModel, AddQrCodeTicketIn couponQueryIn) {
        JSONObject object = super.checkCoupon(session, cacheModel, couponQueryIn);
        //未找到券时改为中文提示
        if (object.get("message") != null && "Coupon not found!".equals(object.getString("message"))) {
            object.put("message","未找到券信息,请确认!");
        }
        return object;
    }
}
