/*
 * Category service whose one custom method selects a data source through DbTools and
 * MultipleDataSource, then runs the mapper's top-category query.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.CategoryMapper;
import com.calnotor.business.model.CategoryModel;
import com.calnotor.business.service.CategoryService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CategoryServiceImpl extends GoodsBaseServiceImpl<CategoryMapper, CategoryModel> implements CategoryService {

    @Autowired
    private DbTools dbTools;
    @Autowired
    private CategoryMapper categoryMapper;

    @Override
    public Map<String, Object> searchGoodsTopCategory(Map<String, Object> categoryMap) {
        // The market-specific source is chosen only when GlobalInfo.centrally is exactly "Y" and
        // the map holds a non-null mkt, whose value is passed on as its toString form.
        if("Y".equals(GlobalInfo.centrally) && categoryMap.get("mkt") != null){
            //集中交易配置了中心数据库，读中心数据
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("category",categoryMap.get("mkt").toString()));
        }else {
            // Otherwise the key comes from the table name alone, including when centrally is "Y"
            // but mkt is missing or null.
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("category"));
        }
        // The key is set in both branches before this query, and this method does not reset it
        // afterwards.
        return categoryMapper.searchGoodsTopCategory(categoryMap);
    }
}
