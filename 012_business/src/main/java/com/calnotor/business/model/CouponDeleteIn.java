/*
 * Request model naming one coupon by its id for deletion. Its scene defaults to "0" for swipe or
 * scan and is set to "1" for manual entry. It inherits the shop, terminal and operator fields and
 * their @NotNull checks.
 */
package com.calnotor.business.model;

import com.calnotor.business.javaPos.struct.AbstractInModel;

import com.alibaba.fastjson.JSONObject;

public class CouponDeleteIn extends AbstractInModel {


    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
    /**
     * 劵id
     */
    private String puid;
    /**
     * 使用场景: 1-手输 0-刷卡/扫码（默认）
     */
    public String scene = "0";
    public String getPuid() {
        return puid;
    }
    public void setPuid(String puid) {
        this.puid = puid;
    }
    public String getScene() {
        return scene;
    }
    public void setScene(String scene) {
        this.scene = scene;
    }
}
