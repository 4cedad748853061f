package com.calnotor.business.model;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

import java.io.Serializable;

/**
 * Input model that adds outTradeNo, with Lombok accessors, to AbstractInModel.
 */
@Data
public class CheckPayInVo extends AbstractInModel implements Serializable {
    private String outTradeNo;

    /**
     * Ignores orderData and returns null in every case.
     */
    public AbstractInModel transfer(JSONObject orderData) {
        return null;
    }
}
