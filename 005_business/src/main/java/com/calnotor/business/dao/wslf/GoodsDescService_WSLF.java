package com.calnotor.business.dao.wslf;

import com.calnotor.business.dao.GoodsBaseService;
import com.calnotor.business.model.wslf.GoodsDescModel_WSLF;

/**
 * Description:商品描述接口
 */
public interface GoodsDescService_WSLF extends GoodsBaseService<GoodsDescModel_WSLF> {
}
