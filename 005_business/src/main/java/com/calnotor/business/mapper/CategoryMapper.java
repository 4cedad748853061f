/*
 * MyBatis-Plus mapper for CategoryModel, adding one top-category query that takes a parameter map
 * and returns a single map.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.CategoryModel;

import java.util.Map;

public interface CategoryMapper extends BaseMapper<CategoryModel> {

    public Map<String,Object> searchGoodsTopCategory(Map<String,Object> categoryMap);

}
