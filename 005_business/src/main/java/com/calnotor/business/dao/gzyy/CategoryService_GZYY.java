/*
 * Declares a category lookup that takes, besides the query conditions, a store code and a table
 * key used to choose which database is queried.
 */
package com.calnotor.business.dao.gzyy;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.dao.GoodsBaseService;
import com.calnotor.business.model.gzyy.CategoryModel_GZYY;

public interface CategoryService_GZYY extends GoodsBaseService<CategoryModel_GZYY>  {
    CategoryModel_GZYY selectOne(QueryWrapper queryWrapper, String mkt, String specialGoods);
}
