/*
 * Sale goods data access: BaseMapper CRUD plus custom queries that take parameters as maps or
 * fastjson JSONObjects and return rows as column-keyed maps instead of entities.
 */
package com.calnotor.business.mapper.wslf;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.wslf.SaleGoodsModel_WSLF;

import java.util.List;
import java.util.Map;

public interface SaleGoodsModel_WSLFMapper extends BaseMapper<SaleGoodsModel_WSLF> {

    List<Map<String, Object>> splitSearchSaleGoodsDetails(JSONObject params);

    Map<String, Object> splitCategoryQuery(Map<String, Object> params);

    /**
     * Returns a single row; MyBatis fails if the query matches more than one row.
     */
    Map<String, Object> getGoodsDetails(Map<String, Object> params);

    Map<String, Object> splitGoodsQuery(Map<String, Object> params);

    List<Map<String, Object>> getGoodsList(JSONObject params);

    List<Map<String, Object>> getShorthandref(JSONObject jsondata);
}
