/*
 * Handles stock-count plans: saving, counting, updating and fetching by id, paged and list
 * queries, and a status lookup. Every method first sets MultipleDataSource's key from
 * dbTools.FilterDatesrc("checkplan"). It then calls either an inherited service method or a custom
 * query on getBaseMapper(). Only the save, update and fetch-by-id methods log their input.
 */
package com.calnotor.business.dao.impl;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.calnotor.business.bean.CheckPlanModelPageVO;
import com.calnotor.business.bean.CheckPlanModelVO;
import com.calnotor.business.dao.CheckPlanService;
import com.calnotor.business.mapper.base.CheckPlanMapper;
import com.calnotor.business.model.CheckPlanModel;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 盘点设置逻辑层实现类
 *
 */
public class CheckPlanServiceImpl extends FunctionBaseServiceImpl<CheckPlanMapper, CheckPlanModel>
        implements CheckPlanService {
    private static final Logger log = LoggerFactory.getLogger(CheckPlanServiceImpl.class);

    @Autowired
    private DbTools dbTools;

    /**
     * 保存盘点设置
     *
     * @param checkPlanModel 新增盘点设置
     * @return 是否保存成功
     */
    @Override
    public boolean saveCheckPlan(CheckPlanModel checkPlanModel) {
        log.info("盘点计划保存入参:{}", checkPlanModel.toString());
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("checkplan"));
        return this.save(checkPlanModel);
    }

    /**
     * 查询单据条数
     */
    @Override
    public long countCheckPlan(Wrapper<CheckPlanModel> queryWrapper) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("checkplan"));
        // Counts the rows matching the wrapper's conditions and returns the number as a long, so
        // callers can test for zero or for more than one.
        return this.count(queryWrapper);
    }

    /**
     * 修改盘点设置信息
     *
     * @param checkPlanModel 修改盘点输入参数
     * @return 是否修改成功
     */
    @Override
    public boolean updateCheckPlanById(CheckPlanModel checkPlanModel) {
        log.info("盘点计划修改入参:{}", checkPlanModel.toString());
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("checkplan"));
        return this.updateById(checkPlanModel);
    }

    /**
     * 通过盘点id查询盘点详细信息
     *
     * @param checkPlanModel 盘点详细信息入参
     * @return 盘点详细信息
     */
    @Override
    public CheckPlanModel queryCheckPlanById(CheckPlanModel checkPlanModel) {
        log.info("通过id查询盘点计划入参:{}", checkPlanModel.toString());
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("checkplan"));
        // Only getId() is used from the argument; getById gives null when no plan has that id.
        return this.getById(checkPlanModel.getId());
    }

    /**
     * The caller builds and sizes the Page; the mapper fills it and returns CheckPlanModelPageVO
     * rows rather than CheckPlanModel.
     */
    @Override
    public IPage<CheckPlanModelPageVO> queryCheckPlanPage(Page page, Wrapper<CheckPlanModel> queryWrapper) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("checkplan"));
        return getBaseMapper().queryCheckPlanPage(page, queryWrapper);
    }

    /**
     * Unpaged form: the mapper's full result list comes back with no page limits.
     */
    @Override
    public List<CheckPlanModel> queryCheckPlan(CheckPlanModelVO checkPlanModel) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("checkplan"));
        return getBaseMapper().queryCheckPlan(checkPlanModel);
    }

    /**
     * 查询单据状态
     */
    @Override
    public int queryCheckPlanStatus(CheckPlanModelVO checkPlanModel) {
        // The int comes straight from the mapper's status query, which defines what each number
        // means.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("checkplan"));
        return getBaseMapper().queryCheckPlanStatus(checkPlanModel);
    }
}
