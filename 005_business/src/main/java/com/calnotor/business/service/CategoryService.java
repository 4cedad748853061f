/*
 * Category service contract adding the top-category search to GoodsBaseService.
 */
package com.calnotor.business.service;

import com.calnotor.business.model.CategoryModel;

import java.util.Map;

public interface CategoryService extends GoodsBaseService<CategoryModel> {

    public Map<String,Object> searchGoodsTopCategory(Map<String,Object> categoryMap);

}
