/*
 * Declares a word-split search over sale goods plus single-row category and goods lookups, each
 * taking its conditions as JSON or a map whose optional "mkt" entry the implementation uses to
 * choose the database.
 */
package com.calnotor.business.dao.gzyy;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.GoodsBaseService;
import com.calnotor.business.model.gzyy.SaleGoodsModel_GZYY;

import java.util.List;
import java.util.Map;

public interface SaleGoodsModelService_GZYY extends GoodsBaseService<SaleGoodsModel_GZYY>{
    List<Map<String, Object>> splitSearchSaleGoodsDetails(JSONObject queryJson); //通过分词查询售卖商品信息

    /**
     * 查询种类信息
     * @param salegoodsMap
     * @return
     */
    Map<String, Object> splitCategoryQuery(Map<String, Object> salegoodsMap);

    /**
     * 查询商品信息
     * @param salegoodsMap
     * @return
     */
    Map<String, Object> splitGoodsQuery(Map<String, Object> salegoodsMap);
}
