/*
 * Service contract over SaleGoodsModel_WSLF that adds one query, taking a map and returning a map,
 * to the generic goods service.
 */
package com.calnotor.business.dao.zzbh;

import com.calnotor.business.dao.GoodsBaseService;
import com.calnotor.business.model.wslf.SaleGoodsModel_WSLF;

import java.util.Map;

public interface SaleGoodsModelService_ZZBH extends GoodsBaseService<SaleGoodsModel_WSLF> {

    Map<String, Object> splitMachineTypeQuery(Map<String, Object> salegoodsMap);
}
