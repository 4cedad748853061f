/*
 * Implements the machine type query by picking the goods data source and handing the caller's map
 * to the mapper unchanged. It returns the mapper's result map as it is. The autowired mapper and
 * DbTools are the only collaborators used. The data source key is set inside the method, so
 * callers need no separate setup.
 */
package com.calnotor.business.dao.zzbh.impl;

import com.calnotor.business.dao.impl.GoodsBaseServiceImpl;
import com.calnotor.business.dao.zzbh.SaleGoodsModelService_ZZBH;
import com.calnotor.business.mapper.zzbh.SaleGoodsModel_ZZBHMapper;
import com.calnotor.business.model.wslf.SaleGoodsModel_WSLF;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaleGoodsModelServiceImpl_ZZBH extends GoodsBaseServiceImpl<SaleGoodsModel_ZZBHMapper, SaleGoodsModel_WSLF> implements SaleGoodsModelService_ZZBH {

    private static final Logger log = LoggerFactory.getLogger(SaleGoodsModelServiceImpl_ZZBH.class);

    @Autowired
    private SaleGoodsModel_ZZBHMapper saleGoodsModelMapper;
    @Autowired
    private DbTools dbTools;

    private int pageSize = 50000;


    @Override
    public Map<String, Object> splitMachineTypeQuery(Map<String, Object> salegoodsMap) {
        // The key comes from dbTools.FilterDatesrc("goods") and must be set before the mapper
        // call, because the query runs against whichever source MultipleDataSource holds at that
        // point.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("goods"));
        //从商品库查询商品数据
        return saleGoodsModelMapper.splitMachineTypeQuery(salegoodsMap);
    }

}
