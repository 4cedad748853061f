/*
 * Request model that wraps a single CacheModel, exposed as orderInfo through a getter and a
 * setter.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import com.calnotor.business.javaPos.struct.CacheModel;

public class CartSynIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;
    /**
     * orderInfo is held by reference: the setter keeps the caller's object, so later changes to
     * that object are visible through getOrderInfo.
     */
    private CacheModel orderInfo;

    public CacheModel getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(CacheModel orderInfo) {
        this.orderInfo = orderInfo;
    }


    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
