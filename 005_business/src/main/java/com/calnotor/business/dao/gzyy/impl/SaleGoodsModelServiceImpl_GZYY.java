/*
 * Sends three read-only mapper queries to a database chosen per table: a word-split sale goods
 * search, a category lookup and a goods lookup. Each method first sets the routing key from a
 * fixed table name, adding the "mkt" entry only when centralized mode is "Y". It then passes the
 * same conditions object to the matching mapper method, so the key is in place before the query
 * runs.
 */
package com.calnotor.business.dao.gzyy.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.gzyy.SaleGoodsModelService_GZYY;
import com.calnotor.business.dao.impl.GoodsBaseServiceImpl;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.gzyy.SaleGoodsModel_GZYYMapper;
import com.calnotor.business.model.gzyy.SaleGoodsModel_GZYY;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaleGoodsModelServiceImpl_GZYY extends GoodsBaseServiceImpl<SaleGoodsModel_GZYYMapper, SaleGoodsModel_GZYY> implements SaleGoodsModelService_GZYY {

    /**
     * The same mapper type as the inherited base mapper, injected here for the custom split
     * queries.
     */
    @Autowired
    private SaleGoodsModel_GZYYMapper saleGoodsModelMapper;
    @Autowired
    private DbTools dbTools;

    /**
     * 通过分词查询售卖商品信息
     * @param queryJson
     * @return
     */
    @Override
    public List<Map<String, Object>> splitSearchSaleGoodsDetails(JSONObject queryJson) {
        // 检查集团标记，如果集中且有mkt，则按mkt、date查询datasource，否则按date查询datasource
        if ("Y".equals(GlobalInfo.centrally) && queryJson.get("mkt") != null) {
            // A "mkt" entry holding null is treated as absent, so routing uses the table name only.
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("salegoods", queryJson.get("mkt").toString()));
        } else {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("salegoods"));
        }
        // The whole JSON, "mkt" included, is handed to the mapper as the query parameter.
        List<Map<String, Object>> maps = saleGoodsModelMapper.splitSearchSaleGoodsDetails(queryJson);

        return maps;
    }

    /**
     * 查询种类信息
     * @param salegoodsMap
     * @return
     */
    @Override
    public Map<String, Object> splitCategoryQuery(Map<String, Object> salegoodsMap) {
        // 检查集团标记，如果集中且有mkt，则按mkt、date查询datasource，否则按date查询datasource
        if ("Y".equals(GlobalInfo.centrally) && salegoodsMap.get("mkt") != null) {
            // Only null counts as absent here, so an empty mkt still takes this branch. Any
            // non-null type is turned into text with toString; for example, the number 12 becomes
            // "12".
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("category", salegoodsMap.get("mkt").toString()));
        } else {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("category"));
        }
        // Returns one row as a column-to-value map, or null when nothing matches.
        return saleGoodsModelMapper.splitCategoryQuery(salegoodsMap);
    }

    /**
     * 查询商品信息
     * @param salegoodsMap
     * @return
     */
    @Override
    public Map<String, Object> splitGoodsQuery(Map<String, Object> salegoodsMap) {
        // 检查集团标记，如果集中且有mkt，则按mkt、date查询datasource，否则按date查询datasource
        if ("Y".equals(GlobalInfo.centrally) && salegoodsMap.get("mkt") != null) {
            // Same routing as the category lookup, but keyed on the "goods" table.
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("goods", salegoodsMap.get("mkt").toString()));
        } else {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("goods"));
        }
        // The conditions map, "mkt" included, goes unchanged to the mapper.
        return saleGoodsModelMapper.splitGoodsQuery(salegoodsMap);
    }
}
