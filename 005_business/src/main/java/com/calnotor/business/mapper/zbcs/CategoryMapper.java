/*
 * Category data access with BaseMapper CRUD and a top-category lookup that returns one row as a
 * map.
 */
package com.calnotor.business.mapper.zbcs;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.CategoryModel;

import java.util.Map;

public interface CategoryMapper extends BaseMapper<CategoryModel> {
    Map<String, Object> searchGoodsTopCategory(Map<String, Object> req);
}
