package com.calnotor.business.dao;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.calnotor.business.model.SaleGoodsModel;

import java.util.List;
import java.util.Map;

/**
 * Sale-goods DAO. Its split* queries and list each set the data source themselves, so callers do
 * not need to set it first.
 */
public interface SaleGoodsModelService extends GoodsBaseService<SaleGoodsModel>{

    /**
     * 查询商品明细档
     * @param goodsMap
     */
    List<Map<String, Object>> splitSearchSaleGoodsDetails(JSONObject goodsMap);

    /**
     *@description: 查询商品部类信息
     *@param goodsMap
     *@return java.util.Map<java.lang.String, java.lang.Object>
     */
    Map<String, Object> splitCategoryQuery(Map<String, Object> goodsMap);


    /**
     *@description: 查询商品表
     *@param goodsMap
     *@return java.util.Map<java.lang.String, java.lang.Object>
     */
    Map<String, Object> splitGoodsQuery(Map<String, Object> goodsMap);

    /**
     *@description: 在指定表的数据源上分页查询全部符合条件的商品
     *@param queryWrapper
     *@return java.util.List<com.calnotor.business.model.SaleGoodsModel>
     */
    List<SaleGoodsModel> list(Wrapper<SaleGoodsModel> queryWrapper,String queryTable);

    /**
     * @description: 商品机型信息查询
     * @param goodsMap
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    Map<String, Object> splitMachineTypeQuery(Map<String, Object> goodsMap);

}
