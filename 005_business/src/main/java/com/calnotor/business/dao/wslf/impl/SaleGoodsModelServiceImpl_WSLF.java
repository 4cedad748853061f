/*
 * Serves salegoods, category and goods queries through SaleGoodsModel_WSLFMapper, and sets a
 * data-source key via MultipleDataSource before each mapper or paging call. Most methods compute
 * that key with dbTools.FilterDatesrc from a fixed table name. They add the request's mkt value
 * only when GlobalInfo.centrally is "Y" and mkt is non-null. list instead takes the table name
 * from its caller and reads the wrapper's whole result set page by page through the inherited page
 * method, joining all pages into one list.
 */
package com.calnotor.business.dao.wslf.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.calnotor.business.dao.impl.GoodsBaseServiceImpl;
import com.calnotor.business.dao.wslf.SaleGoodsModelService_WSLF;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.wslf.SaleGoodsModel_WSLFMapper;
import com.calnotor.business.model.wslf.SaleGoodsModel_WSLF;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaleGoodsModelServiceImpl_WSLF extends GoodsBaseServiceImpl<SaleGoodsModel_WSLFMapper, SaleGoodsModel_WSLF> implements SaleGoodsModelService_WSLF {

    private static final Logger log = LoggerFactory.getLogger(SaleGoodsModelServiceImpl_WSLF.class);

    /**
     * Rows requested per page by list. The first page request uses this size, and later requests
     * reuse the size that the first page reports.
     */
    private int pageSize = 50000;

    @Autowired
    private SaleGoodsModel_WSLFMapper saleGoodsModelMapper;

    @Autowired
    private DbTools dbTools;

    @Override
    public List<Map<String, Object>> splitSearchSaleGoodsDetails(JSONObject jsonObject) {
        // Routing must come before the mapper call; a null "mkt" counts as absent.
        if ("Y".equals(GlobalInfo.centrally) && jsonObject.get("mkt") != null) {
            // mkt may be any object, and toString turns it into the text passed along with the
            // salegoods table name.
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("salegoods", jsonObject.get("mkt").toString()));
        } else {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("salegoods"));
        }
        return saleGoodsModelMapper.splitSearchSaleGoodsDetails(jsonObject);
    }

    @Override
    public Map<String, Object> splitCategoryQuery(Map<String, Object> salegoodsMap) {
        // Same routing rule as splitSearchSaleGoodsDetails, but keyed on the category table name.
        if ("Y".equals(GlobalInfo.centrally) && salegoodsMap.get("mkt") != null) {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("category", salegoodsMap.get("mkt").toString()));
        } else {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("category"));
        }
        return saleGoodsModelMapper.splitCategoryQuery(salegoodsMap);
    }

    @Override
    public Map<String, Object> splitGoodsQuery(Map<String, Object> salegoodsMap) {
        // Routes by the goods table name under the same centrally and mkt rule.
        if ("Y".equals(GlobalInfo.centrally) && salegoodsMap.get("mkt") != null) {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("goods", salegoodsMap.get("mkt").toString()));
        } else {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("goods"));
        }
        return saleGoodsModelMapper.splitGoodsQuery(salegoodsMap);
    }

    @Override
    public Map<String, Object> getGoodsDetails(Map<String, Object> salegoodsMap) {
        // Unlike splitGoodsQuery, this ignores GlobalInfo.centrally and mkt, so the key always
        // comes from "goods" alone.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("goods"));
        return saleGoodsModelMapper.getGoodsDetails(salegoodsMap);
    }

    @Override
    public List<SaleGoodsModel_WSLF> list(Wrapper<SaleGoodsModel_WSLF> queryWrapper, String tableName) {
        // 数据源的切换的分库分表支持
        log.info("开始查询salegoods");
        // The key comes from the caller's tableName alone, with no mkt value, and it is set once
        // before all the page requests below.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));

        List<SaleGoodsModel_WSLF> records = new LinkedList<>();

        // Page(1, pageSize) leaves the MyBatis-Plus count query on, so this first call also yields
        // the total from which getPages is computed.
        IPage<SaleGoodsModel_WSLF> page = new Page(1, pageSize);
        IPage<SaleGoodsModel_WSLF> pageList = super.page(page, queryWrapper);
        // A null record list is treated as empty, so addAll never receives null.
        records.addAll(pageList.getRecords() == null ? Collections.EMPTY_LIST : pageList.getRecords());

        // getPages is the total divided by the size, rounded up. For example, 120000 rows at 50000
        // per page give 3 pages.
        long totoPage = pageList.getPages();
        long size = pageList.getSize();
        long current = pageList.getCurrent();
        // Page 1 is already loaded, so the loop fetches pages current+1 through totoPage. With 3
        // pages that means pages 2 and 3, and with 0 or 1 pages the loop does not run.
        for (int i = 1; i < totoPage; i++) {
            // The false flag turns off the count query, since the total is already known from the
            // first page.
            IPage<SaleGoodsModel_WSLF> iPage = new Page(current + i, size, false);
            IPage<SaleGoodsModel_WSLF> pages = super.page(iPage, queryWrapper);
            List<SaleGoodsModel_WSLF> list = pages.getRecords() == null ? Collections.EMPTY_LIST : pages.getRecords();
            records.addAll(list);
        }

        return records;
    }

    @Override
    public Map<String, Object> splitMachineTypeQuery(Map<String, Object> salegoodsMap) {
        return null;
    }

    @Override
    public List<Map<String, Object>> getGoodsList(JSONObject jsonObject) {
        // Routes to salegoods the same way as splitSearchSaleGoodsDetails, then returns the
        // mapper's rows unchanged.
        if ("Y".equals(GlobalInfo.centrally) && jsonObject.get("mkt") != null) {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("salegoods", jsonObject.get("mkt").toString()));
        } else {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("salegoods"));
        }
        return saleGoodsModelMapper.getGoodsList(jsonObject);
    }

    @Override
    public List<Map<String, Object>> getShorthandref(JSONObject jsonObject) {
        // Same salegoods routing as getGoodsList, differing only in the mapper query it calls.
        if ("Y".equals(GlobalInfo.centrally) && jsonObject.get("mkt") != null) {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("salegoods", jsonObject.get("mkt").toString()));
        } else {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("salegoods"));
        }
        return saleGoodsModelMapper.getShorthandref(jsonObject);
    }
}
