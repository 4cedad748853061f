/*
 * Extends the BaseMapper CRUD over SaleGoodsModel_WSLF with three queries, which
 * SaleGoodsModelServiceImpl_SKP calls only after it has set the data source key. Two of them
 * return a single Map, so each yields one row as column-to-value pairs.
 */
package com.calnotor.business.mapper.skp;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.wslf.SaleGoodsModel_WSLF;

import java.util.List;
import java.util.Map;

public interface SaleGoodsModel_SKPMapper extends BaseMapper<SaleGoodsModel_WSLF> {

    /***
     * 商品批量下载查询
     */
    List<Map<String, Object>> splitSearchSaleGoodsDetails(JSONObject jsonObject);

    /**
     * 大分类查询
     */
    Map<String, Object> splitCategoryQuery(Map<String, Object> salegoodsMap);

    /**
     * 商品批量下载查询
     */
    Map<String, Object> splitGoodsQuery(Map<String, Object> salegoodsMap);
}
