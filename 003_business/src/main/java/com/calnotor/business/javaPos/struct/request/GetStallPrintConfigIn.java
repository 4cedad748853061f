/*
 * Request naming a shop code and a stall code for a stall print-config lookup. transfer returns
 * null.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

public class GetStallPrintConfigIn extends AbstractInModel {
    private static final long serialVersionUID = 1L;

    private String shopCode;
    private  String stallCode;

    @Override
    public String getShopCode() {
        return shopCode;
    }

    @Override
    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getStallCode() {
        return stallCode;
    }

    public void setStallCode(String stallCode) {
        this.stallCode = stallCode;
    }

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
