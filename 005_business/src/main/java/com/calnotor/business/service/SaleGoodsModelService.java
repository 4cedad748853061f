/*
 * Service contract exposing the three sale-goods queries; the implementation picks a data source
 * before delegating each one to the mapper.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.model.SaleGoodsModel;

import java.util.List;
import java.util.Map;

public interface SaleGoodsModelService extends GoodsBaseService<SaleGoodsModel> {

    public List<Map<String,Object>> splitSearchSaleGoodsDetails(JSONObject jsonObject);

    public Map<String,Object> splitCategoryQuery(Map<String,Object> salegoodsMap);

    public Map<String,Object> splitGoodsQuery(Map<String,Object> salegoodsMap);

}
