/*
 * Declares SKP queries over SaleGoodsModel_WSLF records, on top of the generic base service. One
 * query returns a list of row maps for a JSON request. The other two each take a parameter map and
 * return a single result map.
 */
package com.calnotor.business.dao.skp;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.GoodsBaseService;
import com.calnotor.business.model.wslf.SaleGoodsModel_WSLF;

import java.util.List;
import java.util.Map;

public interface SaleGoodsModelService_SKP extends GoodsBaseService<SaleGoodsModel_WSLF> {

    /***
     * 商品批量下载查询
     */
    List<Map<String,Object>> splitSearchSaleGoodsDetails(JSONObject bill);

    /**
     * 大分类查询
     */
   Map<String, Object> splitCategoryQuery(Map<String, Object> salegoodsMap);

    /**
     * 商品批量下载查询
     */
  Map<String, Object> splitGoodsQuery(Map<String, Object> salegoodsMap);
}
