/*
 * Request bean for changing one cart line, identified by guid. It carries numeric fields for
 * quantity, reference price and eatWay, a list of category properties, and several string options.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import com.calnotor.business.javaPos.struct.mainDataCentre.CategoryProperty;
import lombok.Data;

import java.util.List;

/**
 * 购物车商品修改入参(改数量/改价/重定义餐饮口味)
 */
@Data
public class UpdateCartGoodsIn extends AbstractInModel {
    private static final long serialVersionUID = 1L;

    private String guid;
    private String flag;
    private double qty;
    private double refPrice;
    private String calcMode;
    private int eatWay;
    private List<CategoryProperty> categoryPropertys;
    private String fdmode;
    private String fdresult;
    private double popzkfd;
    private String r10PointPaycode;

    @Override
    public UpdateCartGoodsIn transfer(JSONObject jsonParams) {
        // fastjson fills a new instance and nested CategoryProperty objects from the JSON; numeric
        // fields missing from it stay 0 and the list stays null.
        return JSONObject.toJavaObject(jsonParams, UpdateCartGoodsIn.class);
    }
}
