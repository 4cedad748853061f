package com.calnotor.business.dao.wslf;

import com.calnotor.business.dao.GoodsBaseService;
import com.calnotor.business.model.wslf.SaleGoodsImageRefModel_WSLF;

/**
 * Description:商品图片中间表接口
 */
public interface SaleGoodsImageRefService_WSLF extends GoodsBaseService<SaleGoodsImageRefModel_WSLF> {
}
