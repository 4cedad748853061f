/*
 * Till request to add goods in a batch, with the calculation mode and the consumer's id, type and
 * consumersTrgs string.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

@Data
public class AddBatchGoodsIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;

    private String calcMode;
    private String consumersId;
    private String consumersTrgs;
    private String consumersType;

    /**
     * Builds the request from the JSON parameters the till sends.
     */
    @Override
    public AddBatchGoodsIn transfer(JSONObject jsonParams) {
        // fastjson maps matching keys onto a new object; this instance is not filled, so use the
        // returned one.
        return JSON.toJavaObject(jsonParams, AddBatchGoodsIn.class);
    }
}
