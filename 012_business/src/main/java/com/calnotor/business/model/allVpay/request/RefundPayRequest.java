/*
 * Lets a refund request be built from GetRepealPayInfoIn as well as from a JSONObject.
 */
package com.calnotor.business.model.allVpay.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.model.GetRepealPayInfoIn;

/**
 * 微支付退款请求：在 javaPos 版本上加入由撤销/退款入参对象构造（按同名字段取值）
 */
public class RefundPayRequest extends com.calnotor.business.javaPos.struct.allVpay.request.RefundPayRequest {

    public RefundPayRequest(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * fastjson JSON.toJSON turns the bean into a JSONObject keyed by its property names. The
     * parent constructor then reads those keys, so only properties whose names match the parent's
     * expected keys carry over.
     */
    public RefundPayRequest(GetRepealPayInfoIn in) {
        super((JSONObject) JSON.toJSON(in));
    }
}
