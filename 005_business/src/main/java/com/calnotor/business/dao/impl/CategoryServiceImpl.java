/*
 * Implements the top-category lookup by first choosing a data source for the category table, then
 * running CategoryMapper's query with the same parameter map.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.CategoryService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.zbcs.CategoryMapper;
import com.calnotor.business.model.CategoryModel;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class CategoryServiceImpl extends GoodsBaseServiceImpl<CategoryMapper, CategoryModel> implements CategoryService {


    /**
     * FilterDatesrc's result is the key handed to MultipleDataSource; it takes the table name and,
     * in the two-argument form, the mkt value.
     */
    @Autowired
    private DbTools dbTools;

    @Autowired
    private CategoryMapper categoryMapper;

    @Override
    public Map<String, Object> searchGoodsTopCategory(Map<String, Object> paramsObject) {

        //选择查询所用的数据源
        if ("Y".equals(GlobalInfo.centrally) && paramsObject.get("mkt") != null) {
            // Switches to the store-specific source only when centralised mode is Y and mkt
            // holds a value.
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("category" ,paramsObject.get("mkt").toString()));
        }else {
            // The one-argument form picks the key from the table name alone; because the check is
            // written as "Y".equals, a null centrally also lands here.
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("category"));
        }
        // Runs against the source selected above, so the key must be set before this call.
        return categoryMapper.searchGoodsTopCategory(paramsObject);
    }
}
