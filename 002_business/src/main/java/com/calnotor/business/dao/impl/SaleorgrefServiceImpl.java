package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SaleorgrefService;
import com.calnotor.business.mapper.base.SaleorgrefMapper;
import com.calnotor.business.model.SaleorgrefModel;

/**
 Title: SaleorgrefServiceImpl
 Description: 自营对照表  接口实现层
 */
public class SaleorgrefServiceImpl extends InitBaseServiceImpl<SaleorgrefMapper, SaleorgrefModel> implements SaleorgrefService {

}
