/*
 * Sale goods data access: BaseMapper CRUD plus a detail search that takes a JSONObject and returns
 * a list of row maps, and two queries that each return a single row as a map.
 */
package com.calnotor.business.mapper.zbcs;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.SaleGoodsModel;

import java.util.List;
import java.util.Map;

public interface SaleGoodsModelMapper extends BaseMapper<SaleGoodsModel> {

    List<Map<String, Object>> splitSearchSaleGoodsDetails(JSONObject params);

    Map<String, Object> splitCategoryQuery(Map<String, Object> params);

    Map<String, Object> splitGoodsQuery(Map<String, Object> params);
}
