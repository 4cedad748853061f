/*
 * MyBatis-Plus mapper for SaleGoodsModel plus three custom queries: a detail search taking a JSON
 * object and returning row maps, and category and goods lookups returning one map each.
 */
package com.calnotor.business.mapper;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.SaleGoodsModel;

import java.util.List;
import java.util.Map;

public interface SaleGoodsModelMapper extends BaseMapper<SaleGoodsModel> {

    public List<Map<String,Object>> splitSearchSaleGoodsDetails(JSONObject jsonObject);

    public Map<String,Object> splitCategoryQuery(Map<String,Object> salegoodsMap);

    public Map<String,Object> splitGoodsQuery(Map<String,Object> salegoodsMap);
}
