/*
 * Runs the SKP sale-goods queries against a data source chosen per call. Each method first sets a
 * key on MultipleDataSource, using a name that DbTools.FilterDatesrc derives from a fixed table
 * word, and then calls the matching mapper method. The key must be set before the mapper runs,
 * because it decides which database the query reaches. The market is taken into account only in
 * centralized mode, when GlobalInfo.centrally is "Y" and the request carries an mkt entry.
 */
package com.calnotor.business.dao.skp.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.impl.GoodsBaseServiceImpl;
import com.calnotor.business.dao.skp.SaleGoodsModelService_SKP;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.skp.SaleGoodsModel_SKPMapper;
import com.calnotor.business.model.wslf.SaleGoodsModel_WSLF;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaleGoodsModelServiceImpl_SKP extends GoodsBaseServiceImpl<SaleGoodsModel_SKPMapper, SaleGoodsModel_WSLF>  implements SaleGoodsModelService_SKP {

    @Autowired
    private SaleGoodsModel_SKPMapper saleGoodsModelMapper;
    @Autowired
    private DbTools dbTools;

    @Override
    public List<Map<String, Object>> splitSearchSaleGoodsDetails(JSONObject jsonObject)
    {

        // Example: centrally "Y" with mkt 101 gives FilterDatesrc("salegoods", "101"). centrally
        // "N", or no mkt entry, gives FilterDatesrc("salegoods"). toString lets a numeric mkt pass
        // as text.
        if("Y".equals(GlobalInfo.centrally) && jsonObject.get("mkt") != null){
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("salegoods",jsonObject.get("mkt").toString()));
        }else{
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("salegoods"));
        }

        // The query runs on whatever key was set just above, so this call must stay after the
        // branch.
        return saleGoodsModelMapper.splitSearchSaleGoodsDetails(jsonObject);
    }

    @Override
    public Map<String, Object> splitCategoryQuery(Map<String, Object> salegoodsMap) {
        // Same selection as the download query, but keyed on the word "category".
        if("Y".equals(GlobalInfo.centrally) && salegoodsMap.get("mkt") != null){
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("category",salegoodsMap.get("mkt").toString()));
        }else{
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("category"));
        }
        return saleGoodsModelMapper.splitCategoryQuery(salegoodsMap);
    }

    @Override
    public Map<String, Object> splitGoodsQuery(Map<String, Object> salegoodsMap)
    {
        // Same selection again, keyed on the word "goods".
        if("Y".equals(GlobalInfo.centrally) && salegoodsMap.get("mkt") != null){
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("goods",salegoodsMap.get("mkt").toString()));
        }else{
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("goods"));
        }
        return saleGoodsModelMapper.splitGoodsQuery(salegoodsMap);
    }

}
