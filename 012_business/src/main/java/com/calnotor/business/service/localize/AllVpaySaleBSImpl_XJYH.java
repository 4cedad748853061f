/*
 * Localized scan-to-pay variant of AllVpaySaleBSImpl that changes how the pay terminal number and
 * pay shop code are written into the given JSON object.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.service.impl.AllVpaySaleBSImpl;

/**
 * 
 * <p>
 * 本地化扫码支付：支付商家号、支付终端号
 * <p>
 * 
 */

public class AllVpaySaleBSImpl_XJYH extends AllVpaySaleBSImpl {

    @Override
    protected void setPayShopCode(JSONObject object, String obj) {
        object.put("payTerminalNo", super.getPayTerminalNo(obj));
        object.put("payShopCode", super.getPayShopCode(obj));
    }
}
