/*
 * MyBatis-Plus mapper for SaleGoodsModel_GZYY. It inherits the BaseMapper CRUD operations and adds
 * three queries: sale goods details built from a JSON parameter object, and a category lookup and
 * a store goods lookup that each take a parameter map and return one map.
 */
package com.calnotor.business.mapper.gzyy;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.gzyy.SaleGoodsModel_GZYY;

import java.util.List;
import java.util.Map;

public interface SaleGoodsModel_GZYYMapper extends BaseMapper<SaleGoodsModel_GZYY> {

    List<Map<String, Object>> splitSearchSaleGoodsDetails(JSONObject params);

    Map<String, Object> splitCategoryQuery(Map<String, Object> paramMap);

    //查询门店商品
    Map<String, Object> splitGoodsQuery(Map<String, Object> paramMap);

}
