/*
 * Input model with no fields of its own beyond AbstractInModel's; its transfer override returns
 * null for any JSON input.
 */
package com.calnotor.business.model.allVpay.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

public class ZhongBaiSubmitIn extends AbstractInModel {
    private static final long serialVersionUID = 1L;

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
