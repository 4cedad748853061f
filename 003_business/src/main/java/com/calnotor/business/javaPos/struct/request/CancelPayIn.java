package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

/**
 * Declares no fields itself, so transfer carries over only what inherited fields bind from the
 * JSON.
 */
@Data
public class CancelPayIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;


    /**
     * Builds the request from the JSON parameters the till sends.
     */
    @Override
    public CancelPayIn transfer(JSONObject jsonParams) {
        return JSON.toJavaObject(jsonParams, CancelPayIn.class);
    }
}
