/*
 * Request model that adds one ssgId string to the shared AbstractInModel fields. Its transfer
 * override returns null instead of building an instance from JSON.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

public class GetMealGoodsInfoIn  extends AbstractInModel {
    private static final long serialVersionUID = 1L;

    String ssgId;

    public String getSsgId() {
        return ssgId;
    }
    public void setSsgId(String ssgId) {
        this.ssgId = ssgId;
    }
    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
