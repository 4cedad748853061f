/*
 * Saves, updates, removes and looks up stock-count item details, through the inherited service
 * methods or the injected CheckDetailMapper. Each method logs its input, then sets
 * MultipleDataSource's key from dbTools.FilterDatesrc("checkdetail"), and only after that touches
 * the database. queryCheckDetail returns an IPage whether or not paging values are given, so
 * callers handle one result shape.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.calnotor.business.bean.CheckDetailPageVO;
import com.calnotor.business.dao.CheckDetaiService;
import com.calnotor.business.mapper.base.CheckDetailMapper;
import com.calnotor.business.model.CheckDetailModel;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 盘点商品明细实现类
 *
 */
public class CheckDetaiServiceImpl extends FunctionBaseServiceImpl<CheckDetailMapper, CheckDetailModel> implements CheckDetaiService {


    private static final Logger log = LoggerFactory.getLogger(CheckDetaiServiceImpl.class);

    @Autowired
    private DbTools dbTools;

    /**
     * The custom queries (queryCheckDetail, queryCheckDetailId) go through this mapper, while
     * save, update and remove use the inherited service methods.
     */
    @Autowired
    private CheckDetailMapper checkDetailMapper;

    /**
     * 保存盘点门店商品信息
     *
     * @param checkDetailModel 盘点商品明细
     * @return 保存是否成功
     */
    @Override
    public boolean saveCheckDetail(CheckDetailModel checkDetailModel) {
        // Calling toString on the argument means a null model throws NullPointerException here,
        // before the data source key is set.
        log.info("新增盘点商店入参:{}", checkDetailModel.toString());
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("checkdetail"));
        return this.save(checkDetailModel);
    }

    /**
     * 删除盘商品明细信息
     *
     * @param checkDetailModel 盘点商品信息
     * @return 删除是否成功
     */
    @Override
    public boolean deleteCheckDetailById(CheckDetailModel checkDetailModel) {
        log.info("删除盘点商品入参:{}", checkDetailModel.toString());
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("checkdetail"));
        // The whole model is passed to removeById, not its id value.
        return this.removeById(checkDetailModel);
    }

    /**
     * 更新盘点商品信息
     *
     * @param checkDetailModel 盘点商品明细
     * @return 修改是否成功
     */
    @Override
    public boolean updateCheckDetailById(CheckDetailModel checkDetailModel) {
        log.info("修改盘点商店入参:{}", checkDetailModel.toString());
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("checkdetail"));
        return this.updateById(checkDetailModel);
    }

    /**
     * 查询盘点信息
     *
     * @param checkDetailModel 盘点商品明细
     * @return 盘点商品明细
     */
    @Override
    public IPage<CheckDetailModel> queryCheckDetail(CheckDetailPageVO checkDetailModel) {
        log.info("查询盘点商品入参:{}", checkDetailModel.toString());
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("checkdetail"));
        IPage<CheckDetailModel> iPage;
        // Paging needs both values; if either is null the query runs unpaged and every matching
        // row comes back.
        if (null != checkDetailModel.getPageSize() && null != checkDetailModel.getPageCurrent()) {
            // Example: pageCurrent 2 and pageSize 20 ask the mapper for the second page of 20
            // rows.
            Page<CheckDetailModel> page = new Page<>(checkDetailModel.getPageCurrent().intValue(), checkDetailModel.getPageSize().intValue());
            // Turns off MyBatis-Plus's rewriting of the count query, so the total is counted from
            // the query as the mapper wrote it.
            page.setOptimizeCountSql(false);
            iPage = checkDetailMapper.queryCheckDetail(page, checkDetailModel);
        } else {
            List<CheckDetailModel> checkDetailModels = checkDetailMapper.queryCheckDetail(checkDetailModel);
            // Wraps the full list as a single page: with 5 rows this is current 0, size 5, total
            // 5, so callers read records and total the same way as in the paged branch.
            iPage = new Page<>(0L, checkDetailModels.size(), checkDetailModels.size());
            iPage.setRecords(checkDetailModels);
            return iPage;
        }
        return iPage;
    }

    /**
     * 当前计划的商品清单
     */
    @Override
    public List<String> queryCheckDetailId(Map<String, String> map) {
        log.info("查询盘点商品入参:{}", JSONObject.toJSONString(map));
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("checkdetail"));
        // The map is passed unchanged to the mapper, so its keys must match the parameter names
        // the mapper's SQL reads.
        return checkDetailMapper.queryCheckDetailId(map);
    }
}
