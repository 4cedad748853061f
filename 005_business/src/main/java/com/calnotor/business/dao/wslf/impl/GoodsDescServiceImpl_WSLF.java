package com.calnotor.business.dao.wslf.impl;

import com.calnotor.business.dao.impl.GoodsBaseServiceImpl;
import com.calnotor.business.dao.wslf.GoodsDescService_WSLF;
import com.calnotor.business.mapper.wslf.GoodsDesc_WSLFMapper;
import com.calnotor.business.model.wslf.GoodsDescModel_WSLF;

/**
 * Description:商品描述接口实现
 */
public class GoodsDescServiceImpl_WSLF extends GoodsBaseServiceImpl<GoodsDesc_WSLFMapper, GoodsDescModel_WSLF> implements GoodsDescService_WSLF {
}
