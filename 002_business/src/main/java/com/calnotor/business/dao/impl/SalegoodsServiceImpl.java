package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SalegoodsService;
import com.calnotor.business.mapper.base.SalegoodsMapper;
import com.calnotor.business.model.Salegoods;
import com.calnotor.business.service.impl.MpBaseServiceImpl;

/**
 * 系统默认禁售商品数据 服务实现类
 *
  */
public class SalegoodsServiceImpl extends MpBaseServiceImpl<SalegoodsMapper,Salegoods> implements SalegoodsService {


}
