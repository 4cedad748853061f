/*
 * Category data access: the generic GoodsBaseService operations plus a map-based top-category
 * lookup.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.CategoryModel;

import java.util.Map;

public interface CategoryService extends GoodsBaseService<CategoryModel>{

    /**
     * 查询商品的顶级部类信息
     */
    Map<String ,Object> searchGoodsTopCategory(Map<String,Object> paramsObject);
}
