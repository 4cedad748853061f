/*
 * Request bean carrying one scanned barcode string.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

/**
 * 电子秤条码解析入参
 */
@Data
public class ElectronicIn extends AbstractInModel {
    private static final long serialVersionUID = 1L;

    private String barCode;

    @Override
    public ElectronicIn transfer(JSONObject jsonParams) {
        // Returns a new instance mapped from the JSON; the receiver is left unchanged.
        return JSONObject.toJavaObject(jsonParams, ElectronicIn.class);
    }
}
