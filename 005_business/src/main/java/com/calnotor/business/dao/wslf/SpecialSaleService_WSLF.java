/*
 * Extends GoodsBaseService for SpecialSaleModel with one query, queryIsSpecial, which takes JSON
 * parameters and returns a list of models.
 */
package com.calnotor.business.dao.wslf;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.GoodsBaseService;
import com.calnotor.business.model.wslf.SpecialSaleModel;

import java.util.List;

/**
 * Description:SpecialSaleService_WSLF
 */
public interface SpecialSaleService_WSLF extends GoodsBaseService<SpecialSaleModel> {

    List<SpecialSaleModel> queryIsSpecial(JSONObject paramsObject);
}
