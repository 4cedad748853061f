/*
 * Lets a void request be built from a JSONObject, a GetPayInfoIn or a GetRepealPayInfoIn. Both
 * bean constructors go through the same JSONObject path.
 */
package com.calnotor.business.model.allVpay.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.model.GetPayInfoIn;
import com.calnotor.business.model.GetRepealPayInfoIn;

/**
 * 微支付撤销请求：在 javaPos 版本上加入由支付/撤销入参对象构造（按同名字段取值）
 */
public class RepealPayRequest extends com.calnotor.business.javaPos.struct.allVpay.request.RepealPayRequest {

    public RepealPayRequest(JSONObject jsonObj) {
        super(jsonObj);
    }

    /**
     * The bean is converted with fastjson JSON.toJSON and cast to JSONObject, so its property
     * names become the keys the parent constructor reads.
     */
    public RepealPayRequest(GetPayInfoIn in) {
        super((JSONObject) JSON.toJSON(in));
    }

    public RepealPayRequest(GetRepealPayInfoIn in) {
        super((JSONObject) JSON.toJSON(in));
    }
}
