/*
 * Sale-goods service that routes each of three mapper queries to a data source before running it.
 * Each method checks GlobalInfo.centrally and the mkt entry of its argument, then asks
 * DbTools.FilterDatesrc for a key naming a table group (salegoods, category or goods), with the
 * market added when both conditions hold. The key is stored in MultipleDataSource, the mapper
 * query runs, and the key is left in place afterwards.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.SaleGoodsModelMapper;
import com.calnotor.business.model.SaleGoodsModel;
import com.calnotor.business.service.SaleGoodsModelService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SaleGoodsModelServiceImpl extends GoodsBaseServiceImpl<SaleGoodsModelMapper, SaleGoodsModel> implements SaleGoodsModelService {

    @Autowired
    private SaleGoodsModelMapper saleGoodsModelMapper;
    @Autowired
    private DbTools dbTools;

    @Override
    public List<Map<String, Object>> splitSearchSaleGoodsDetails(JSONObject jsonObject) {
        // A fastjson JSONObject is a map, so the same mkt lookup applies; a missing or null mkt
        // falls back to the salegoods-only key.
        if("Y".equals(GlobalInfo.centrally) && jsonObject.get("mkt") != null){
            //集中交易配置了中心数据库，读中心数据
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("salegoods",jsonObject.get("mkt").toString()));
        }else {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("salegoods"));
        }
        return saleGoodsModelMapper.splitSearchSaleGoodsDetails(jsonObject);
    }

    @Override
    public Map<String, Object> splitCategoryQuery(Map<String, Object> salegoodsMap) {
        // Category lookup follows the same routing as CategoryServiceImpl, keyed on category
        // rather than salegoods.
        if("Y".equals(GlobalInfo.centrally) && salegoodsMap.get("mkt") != null){
            //集中交易配置了中心数据库，读中心数据
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("category",salegoodsMap.get("mkt").toString()));
        }else {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("category"));
        }
        return saleGoodsModelMapper.splitCategoryQuery(salegoodsMap);
    }

    @Override
    public Map<String, Object> splitGoodsQuery(Map<String, Object> salegoodsMap) {
        // With centrally "Y" and mkt "M1", the key comes from FilterDatesrc("goods", "M1"); with
        // centrally "N", it comes from FilterDatesrc("goods") whatever mkt holds.
        if("Y".equals(GlobalInfo.centrally) && salegoodsMap.get("mkt") != null){
            //集中交易配置了中心数据库，读中心数据
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("goods",salegoodsMap.get("mkt").toString()));
        }else {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("goods"));
        }

        // Runs against whichever key was just stored, and this method does not clear it
        // afterwards.
        return saleGoodsModelMapper.splitGoodsQuery(salegoodsMap);
    }
}
