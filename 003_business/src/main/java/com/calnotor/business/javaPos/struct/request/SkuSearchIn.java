/*
 * Till request to search a SKU by code within a company and a channel.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

@Data
public class SkuSearchIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;

    /**
     * channel is a long here, while the other requests carry channel as a string.
     */
    private long channel;
    private String erpCode;
    private String skuCode;

    /**
     * Builds the request from the JSON parameters the till sends.
     */
    @Override
    public SkuSearchIn transfer(JSONObject jsonParams) {
        return JSON.toJavaObject(jsonParams, SkuSearchIn.class);
    }
}
