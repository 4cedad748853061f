/*
 * Serializable Lombok bean that keeps the response as an untyped fastjson object, which callers
 * read by key.
 */
package com.calnotor.business.javaPos.struct.warehouseCentre.response;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.io.Serializable;

/**
 * 门店柜组库存查询出参(shopStock.goodsStocks为各柜组库存)
 */
@Data
public class SearchShopOrgStockOut implements Serializable {
    private static final long serialVersionUID = 1L;

    private JSONObject shopStock;
}
