package com.calnotor.business.dao.wslf.impl;

import com.calnotor.business.dao.impl.GoodsBaseServiceImpl;
import com.calnotor.business.dao.wslf.SaleGoodsImageRefService_WSLF;
import com.calnotor.business.mapper.wslf.SaleGoodsImageRef_WSLFMapper;
import com.calnotor.business.model.wslf.SaleGoodsImageRefModel_WSLF;

/**
 * Description:商品图片中间表接口实现
 */
public class SaleGoodsImageRefServiceImpl_WSLF extends GoodsBaseServiceImpl<SaleGoodsImageRef_WSLFMapper, SaleGoodsImageRefModel_WSLF> implements SaleGoodsImageRefService_WSLF {
}
