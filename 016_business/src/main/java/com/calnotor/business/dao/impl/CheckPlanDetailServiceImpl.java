/*
 * Saves and deletes the store entries of a stock-count plan through the inherited service methods.
 * Each time it first points MultipleDataSource at the key that dbTools.FilterDatesrc gives for
 * "checkplandetail".
 */
package com.calnotor.business.dao.impl;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.calnotor.business.dao.CheckPlanDetailService;
import com.calnotor.business.mapper.base.CheckPlanDetailMapper;
import com.calnotor.business.model.CheckPlanDetailModel;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 盘点门店实现类
 *
 */
public class CheckPlanDetailServiceImpl extends FunctionBaseServiceImpl<CheckPlanDetailMapper, CheckPlanDetailModel>
        implements CheckPlanDetailService {

    private static final Logger log = LoggerFactory.getLogger(CheckPlanDetailServiceImpl.class);

    @Autowired
    private DbTools dbTools;

    /**
     * 保存盘点门店信息
     *
     * @param checkPlanDetailModel 输入参数实体
     * @return 是否保存成功
     */
    @Override
    public boolean saveCheckPlanDetai(CheckPlanDetailModel checkPlanDetailModel) {
        // A null argument fails here with NullPointerException before anything is saved.
        log.info("新增盘点计划门店参:{}", checkPlanDetailModel.toString());
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("checkplandetail"));
        return this.save(checkPlanDetailModel);
    }


    /**
     * The wrapper's conditions alone decide which rows are deleted; unlike the save method,
     * nothing is logged.
     */
    @Override
    public boolean removeCheckPlanDetail(Wrapper<CheckPlanDetailModel> queryWrapper) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("checkplandetail"));
        return this.remove(queryWrapper);
    }
}
