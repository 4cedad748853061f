/*
 * Sends one category query to a database picked from a store code and a table key, then runs it
 * through the inherited mapper. The routing key is set first, so the mapper call that follows
 * reads from that database.
 */
package com.calnotor.business.dao.gzyy.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.dao.gzyy.CategoryService_GZYY;
import com.calnotor.business.dao.impl.GoodsBaseServiceImpl;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.gzyy.Category_GZYYMapper;
import com.calnotor.business.model.gzyy.CategoryModel_GZYY;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class CategoryServiceImpl_GZYY extends GoodsBaseServiceImpl<Category_GZYYMapper, CategoryModel_GZYY> implements CategoryService_GZYY {

    @Autowired
    private DbTools dbTools;

    /**
     * 按集中标记和门店切换数据源后查询种类信息
     * @param
     * @return
     */
    @Override
    public CategoryModel_GZYY selectOne(QueryWrapper queryWrapper, String mkt, String specialGoods) {

        // 检查集团标记，如果集中且有mkt，则按mkt、date查询datasource，否则按date查询datasource
        if ("Y".equals(GlobalInfo.centrally) && StringUtils.isNotEmpty(mkt)) {
            // StringUtils.isNotEmpty treats both null and an empty string as absent, so either one
            // drops to the key built from specialGoods alone.
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(specialGoods, mkt));
        } else {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(specialGoods));
        }
        // MyBatis-Plus selectOne throws when the wrapper matches more than one row, so the
        // conditions must pin down a single category.
        return getBaseMapper().selectOne(queryWrapper);
    }
}
