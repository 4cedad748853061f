/*
 * Sale-goods data access that sets a data-source key before each SaleGoodsModelMapper call or
 * inherited mybatis-plus page query. The three split queries share one pattern. When centrally is
 * Y and mkt is non-null, the key comes from the table name plus mkt; otherwise it comes from the
 * table name alone. They differ only in the table passed: salegoods, category or goods. list walks
 * every matching row page by page and concatenates the pages.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.calnotor.business.dao.SaleGoodsModelService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.zbcs.SaleGoodsModelMapper;
import com.calnotor.business.model.SaleGoodsModel;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaleGoodsModelServiceImpl extends GoodsBaseServiceImpl<SaleGoodsModelMapper, SaleGoodsModel> implements SaleGoodsModelService {

    private static final Logger log = LoggerFactory.getLogger(SaleGoodsModelServiceImpl.class);
    @Autowired
    private SaleGoodsModelMapper saleGoodsModelMapper;

    @Autowired
    private DbTools dbTools;

    /**
     * Rows per page in list; 120000 matching rows come back as pages of 50000, 50000 and 20000.
     */
    private int pageSize = 50000;

    @Override
    public List<Map<String, Object>> splitSearchSaleGoodsDetails(JSONObject jsonObject) {
        // mkt is passed on through toString, so a number 12 arrives as the string "12".
        if ("Y".equals(GlobalInfo.centrally) && jsonObject.get("mkt") != null) {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("salegoods" ,jsonObject.get("mkt").toString()));
        }else {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("salegoods"));
        }
        return saleGoodsModelMapper.splitSearchSaleGoodsDetails(jsonObject);
    }

    @Override
    public Map<String, Object> splitCategoryQuery(Map<String, Object> salegoodsMap) {

        if ("Y".equals(GlobalInfo.centrally) && salegoodsMap.get("mkt") != null) {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("category" ,salegoodsMap.get("mkt").toString()));
        }else {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("category"));
        }
        Map<String, Object> category = saleGoodsModelMapper.splitCategoryQuery(salegoodsMap);

        return category;
    }

    @Override
    public Map<String, Object> splitGoodsQuery(Map<String, Object> salegoodsMap) {
        if ("Y".equals(GlobalInfo.centrally) && salegoodsMap.get("mkt") != null) {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("goods" ,salegoodsMap.get("mkt").toString()));
        }else {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("goods"));
        }
        Map<String, Object> goods = saleGoodsModelMapper.splitGoodsQuery(salegoodsMap);

        return goods;
    }

    /**
     * 按页逐页查询，合并所有页的记录
     * @param queryWrapper
     * @param queryTable
     */
    @Override
    public List<SaleGoodsModel> list(Wrapper<SaleGoodsModel> queryWrapper,String queryTable) {
        log.info("开始查询salegoods");
        // Unlike the split queries, only the table name picks the source here, with no mkt branch;
        // every page query below runs on this source.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(queryTable));
        List<SaleGoodsModel> records = new LinkedList<>();
        // 先分页查询
        IPage<SaleGoodsModel> page = new Page<>(1,pageSize);
        // The first page uses the default Page, which also runs a count query, so pageList carries
        // the total and the page count.
        IPage<SaleGoodsModel> pageList = super.page(page, queryWrapper);
        // A null record list adds nothing instead of failing inside addAll.
        records.addAll(pageList.getRecords() == null ? Collections.EMPTY_LIST :pageList.getRecords());
        // 获取分页总页数
        long totoPage = pageList.getPages();
        // Later pages reuse the first page's size and count on from its current page, 1.
        long size = pageList.getSize();
        long current = pageList.getCurrent();
        // The page count is total divided by size, rounded up: 120000 rows give 3, so i takes 1
        // and 2 and fetches pages 2 and 3. Zero rows give 0 pages, so the loop is skipped and the
        // list stays empty.
        for(int i = 1 ;i < totoPage ;i++){
            // The false flag skips the count query, which the first page has already answered.
            IPage<SaleGoodsModel> iPage = new Page<SaleGoodsModel>(current + i, size,false);
            IPage<SaleGoodsModel> pages = super.page(iPage, queryWrapper);
            List<SaleGoodsModel> list = pages.getRecords() == null ? Collections.EMPTY_LIST :pages.getRecords();
            records.addAll(list);
        }
        return records;
    }


    @Override
    public Map<String, Object> splitMachineTypeQuery(Map<String, Object> salegoodsMap) {
        return null;
    }
}
