/*
 * Binds SaleGoodsImageRefService to SaleGoodsImageRefMapper and SaleGoodsImageRefModel through
 * GoodsBaseServiceImpl, adding no methods of its own.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SaleGoodsImageRefService;
import com.calnotor.business.mapper.zbcs.SaleGoodsImageRefMapper;
import com.calnotor.business.model.SaleGoodsImageRefModel;

public class SaleGoodsImageRefServiceImpl extends GoodsBaseServiceImpl<SaleGoodsImageRefMapper, SaleGoodsImageRefModel> implements SaleGoodsImageRefService {
}
