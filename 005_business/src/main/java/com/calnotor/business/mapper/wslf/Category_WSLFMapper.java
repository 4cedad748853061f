/*
 * Category data access through inherited BaseMapper CRUD, plus a top-category lookup that returns
 * a single row as a column-keyed map.
 */
package com.calnotor.business.mapper.wslf;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.wslf.CategoryModel_WSLF;

import java.util.Map;

public interface Category_WSLFMapper extends BaseMapper<CategoryModel_WSLF> {
    Map<String, Object> searchGoodsTopCategory(Map<String, Object> req);
}
