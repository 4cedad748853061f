/*
 * Request model carrying one string, orderType, which a bean validator rejects when it is null.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

import jakarta.validation.constraints.NotNull;

public class ChangeOrderTypeIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;

    @NotNull(message = "orderType 不能为空")
    private String orderType;

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

}
