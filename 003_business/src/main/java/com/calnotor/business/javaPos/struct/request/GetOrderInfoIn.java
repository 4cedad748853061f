/*
 * Request holding an integer type and a needOldPay switch beside the base-model fields, with
 * hand-written accessors. transfer returns null.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

public class GetOrderInfoIn extends AbstractInModel {
    private static final long serialVersionUID = 1L;

    private int type;
    /**
     * The explicit 0 matches Java's default for int, so an unset request carries 0 for both type
     * and needOldPay.
     */
    private int needOldPay=0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNeedOldPay() {
        return needOldPay;
    }

    public void setNeedOldPay(int needOldPay) {
        this.needOldPay = needOldPay;
    }

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
