/*
 * Sale-goods image-reference data access with only the inherited GoodsBaseService operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.SaleGoodsImageRefModel;

public interface SaleGoodsImageRefService extends GoodsBaseService<SaleGoodsImageRefModel> {
}
