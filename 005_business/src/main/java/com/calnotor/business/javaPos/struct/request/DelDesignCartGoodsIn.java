/*
 * Request bean with a goods code, a double quantity and a string; a quantity missing from the JSON
 * stays 0.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

/**
 * 按商品编码移除购物车商品入参
 */
@Data
public class DelDesignCartGoodsIn extends AbstractInModel {
    private static final long serialVersionUID = 1L;

    private String goodsNo;
    private double qty;
    private String accreditNo;

    @Override
    public DelDesignCartGoodsIn transfer(JSONObject jsonParams) {
        // fastjson builds a new instance; the receiver is not filled.
        return JSONObject.toJavaObject(jsonParams, DelDesignCartGoodsIn.class);
    }
}
