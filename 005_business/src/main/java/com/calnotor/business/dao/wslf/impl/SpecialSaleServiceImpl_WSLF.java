/*
 * Implements SpecialSaleService_WSLF by passing the JSON parameters straight to
 * SpecialSaleMapper.queryIsSpecial. Unlike CategoryServiceImpl_WSLF and
 * SaleGoodsModelServiceImpl_WSLF, it sets no data-source key before its query.
 */
package com.calnotor.business.dao.wslf.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.impl.GoodsBaseServiceImpl;
import com.calnotor.business.dao.wslf.SpecialSaleService_WSLF;
import com.calnotor.business.mapper.wslf.SpecialSaleMapper;
import com.calnotor.business.model.wslf.SpecialSaleModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Description:SpecialSaleServiceImpl
 */
public class SpecialSaleServiceImpl_WSLF extends GoodsBaseServiceImpl<SpecialSaleMapper, SpecialSaleModel> implements SpecialSaleService_WSLF {

    @Autowired
    private SpecialSaleMapper specialSaleMapper;

    @Override
    public List<SpecialSaleModel> queryIsSpecial(JSONObject jsonObject) {
        // Results are returned exactly as the mapper gives them, with no paging or
        // post-processing.
        return specialSaleMapper.queryIsSpecial(jsonObject);
    }
}
