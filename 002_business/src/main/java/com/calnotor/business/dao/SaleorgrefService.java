package com.calnotor.business.dao;

import com.calnotor.business.model.SaleorgrefModel;

/**
 Title: SaleorgrefService
 Description: 自营对照表  接口层
 */
public interface SaleorgrefService extends InitBaseService<SaleorgrefModel> {

}
