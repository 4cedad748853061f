/*
 * Service contract for SaleGoodsImageRefModel with only GoodsBaseService members.
 */
package com.calnotor.business.service;

import com.calnotor.business.model.SaleGoodsImageRefModel;

public interface SaleGoodsImageRefService extends GoodsBaseService<SaleGoodsImageRefModel> {
}
