/*
 * Stores, fetches, updates and lists stock-count header records. Before each database call it
 * switches MultipleDataSource to the key that dbTools.FilterDatesrc returns for "checkhead". The
 * list query returns CheckPlanHeadModel rows from the inherited baseMapper. It pages them when
 * both paging values are given, and otherwise wraps every row as one page.
 */
package com.calnotor.business.dao.impl;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.calnotor.business.bean.CheckHeadPageVO;
import com.calnotor.business.dao.CheckHeadService;
import com.calnotor.business.mapper.base.CheckHeadMapper;
import com.calnotor.business.model.CheckHeadModel;
import com.calnotor.business.model.CheckPlanHeadModel;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 盘点单头信息实现类
 *
 */
public class CheckHeadServiceImpl extends FunctionBaseServiceImpl<CheckHeadMapper, CheckHeadModel> implements CheckHeadService {


    private static final Logger log = LoggerFactory.getLogger(CheckHeadServiceImpl.class);

    @Autowired
    private DbTools dbTools;

    /**
     * 新增盘点设置信息
     *
     * @param checkHeadModel 盘点设置入参
     * @return 新增是否成功
     */
    @Override
    public boolean saveCheckHead(CheckHeadModel checkHeadModel) {
        log.info("新增盘点信息入参:{}", checkHeadModel.toString());
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("checkhead"));
        return this.save(checkHeadModel);
    }

    /**
     * 通过盘点id查询盘点信息
     *
     * @param checkHeadModel 盘点设置入参
     * @return 盘点信息
     */
    @Override
    public CheckHeadModel queryCheckHeadById(CheckHeadModel checkHeadModel) {
        log.info("通过id查询盘点信息入参:{}", checkHeadModel.toString());
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("checkhead"));
        // Only the id is read from the argument and the other fields are ignored; getById gives
        // null when no header has that id.
        return this.getById(checkHeadModel.getId());
    }

    /**
     * 查询门店盘点信息，有分页参数时分页查询
     */
    @Override
    public IPage<CheckPlanHeadModel> queryCheckPlanHeadList(CheckHeadPageVO checkHeadModel) {
        log.info("通过id查询盘点信息入参:{}", checkHeadModel.toString());
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("checkhead"));
        IPage<CheckPlanHeadModel> listIPage;
        // Both pageSize and pageCurrent must be non-null to page; otherwise every match is
        // returned.
        if (null != checkHeadModel.getPageSize() && null != checkHeadModel.getPageCurrent()) {
            Page<CheckHeadModel> page = new Page<>(checkHeadModel.getPageCurrent().intValue(), checkHeadModel.getPageSize().intValue());
            // Keeps the count query as written instead of letting MyBatis-Plus strip parts of it.
            page.setOptimizeCountSql(false);
            listIPage = this.baseMapper.queryCheckPlanHeadList(page, checkHeadModel);
        } else {
            List<CheckPlanHeadModel> models = this.baseMapper.queryCheckPlanHeadList(checkHeadModel);
            // For 8 rows this builds current 0, size 8, total 8, matching the shape of the paged
            // result.
            listIPage = new Page<>(0L, models.size(), models.size());
            listIPage.setRecords(models);
            return listIPage;
        }
        return listIPage;
    }

    /**
     * Applies checkHeadModel's field values to the rows matched by updateWrapper, so the wrapper,
     * not the model's id, decides which rows change; returns whether the update succeeded.
     */
    @Override
    public boolean updateCheckHead(CheckHeadModel checkHeadModel, Wrapper<CheckHeadModel> updateWrapper) {
        log.info("修改盘点信息入参:{}", checkHeadModel.toString());
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("checkhead"));
        return this.update(checkHeadModel, updateWrapper);
    }
}
