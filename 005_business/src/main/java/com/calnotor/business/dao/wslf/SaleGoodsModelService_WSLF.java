/*
 * Declares the salegoods query operations on top of GoodsBaseService for SaleGoodsModel_WSLF. Most
 * take a JSON object or parameter map and return maps or lists of maps, and list pairs a
 * MyBatis-Plus wrapper with the table name used to route the query.
 */
package com.calnotor.business.dao.wslf;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.calnotor.business.dao.GoodsBaseService;
import com.calnotor.business.model.wslf.SaleGoodsModel_WSLF;

import java.util.List;
import java.util.Map;

/**
 * Description:SaleGoodsModelService_WSLF
 */
public interface SaleGoodsModelService_WSLF extends GoodsBaseService<SaleGoodsModel_WSLF> {

    List<Map<String, Object>> splitSearchSaleGoodsDetails(JSONObject jsonObject);

    Map<String, Object> splitCategoryQuery(Map<String, Object> salegoodsMap);

    Map<String, Object> splitGoodsQuery(Map<String, Object> salegoodsMap);

    Map<String, Object> getGoodsDetails(Map<String, Object> salegoodsMap);

    /**
     * The implementation sets its data-source key from tableName and then reads every page of the
     * wrapper's results into one list.
     */
    List<SaleGoodsModel_WSLF> list(Wrapper<SaleGoodsModel_WSLF> queryWrapper, String tableName);

    Map<String, Object> splitMachineTypeQuery(Map<String, Object> salegoodsMap);

    /**
     * 中央库商品查询
     * @param paramsObject
     * @return
     */
    List<Map<String, Object>> getGoodsList(JSONObject paramsObject);

    /**
     * 超市中央库商品查询
     * @param paramsObject
     * @return
     */
    List<Map<String, Object>> getShorthandref(JSONObject paramsObject);
}
