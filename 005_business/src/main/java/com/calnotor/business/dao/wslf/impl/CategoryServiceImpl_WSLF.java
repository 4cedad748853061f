/*
 * Implements the category lookup in two steps. It first sets a data-source key for the category
 * table through MultipleDataSource, then delegates to Category_WSLFMapper. The key is worked out
 * again on each call, so the query always runs after its own routing step.
 */
package com.calnotor.business.dao.wslf.impl;

import com.calnotor.business.dao.impl.GoodsBaseServiceImpl;
import com.calnotor.business.dao.wslf.CategoryService_WSLF;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.wslf.Category_WSLFMapper;
import com.calnotor.business.model.wslf.CategoryModel_WSLF;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Description:类库接口实现
 */
public class CategoryServiceImpl_WSLF extends GoodsBaseServiceImpl<Category_WSLFMapper, CategoryModel_WSLF> implements CategoryService_WSLF {

    @Autowired
    private DbTools dbTools;

    @Autowired
    private Category_WSLFMapper categoryMapper;

    @Override
    public Map<String, Object> searchGoodsTopCategory(Map<String, Object> paramsObject) {

        // The mkt-specific key is used only when GlobalInfo.centrally is exactly "Y" and the map
        // holds a non-null mkt. Otherwise, for example with centrally "N" and mkt present, the mkt
        // value is ignored and only the table name is used.
        if ("Y".equals(GlobalInfo.centrally) && paramsObject.get("mkt") != null) {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("category", paramsObject.get("mkt").toString()));
        } else {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("category"));
        }
        return categoryMapper.searchGoodsTopCategory(paramsObject);
    }
}
