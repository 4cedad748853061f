/*
 * Request bean with four string fields. transfer maps the JSON into a new instance through
 * fastjson.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

/**
 * 删除购物车商品入参
 */
@Data
public class DelCartGoodsIn extends AbstractInModel {
    private static final long serialVersionUID = 1L;

    private String guid;
    private String barNo;
    private String mode;
    private String accreditNo;

    @Override
    public DelCartGoodsIn transfer(JSONObject jsonParams) {
        // A new object is returned and this receiver stays unchanged, so callers must use the
        // result.
        return JSONObject.toJavaObject(jsonParams, DelCartGoodsIn.class);
    }
}
