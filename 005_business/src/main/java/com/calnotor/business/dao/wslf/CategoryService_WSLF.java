/*
 * Category service contract that adds one lookup, searchGoodsTopCategory, which takes a parameter
 * map and returns a single result map.
 */
package com.calnotor.business.dao.wslf;

import com.calnotor.business.dao.GoodsBaseService;
import com.calnotor.business.model.wslf.CategoryModel_WSLF;

import java.util.Map;

/**
 * Description:类库接口
 */
public interface CategoryService_WSLF extends GoodsBaseService<CategoryModel_WSLF> {

    public Map<String, Object> searchGoodsTopCategory(Map<String, Object> paramsObject);
}
