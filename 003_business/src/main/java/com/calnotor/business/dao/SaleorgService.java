package com.calnotor.business.dao;

import com.calnotor.business.model.SaleorgModel;

/**
 * <p>
 * 营业场所关系表 服务类
 * </p>
 *
 */
public interface SaleorgService extends FunctionBaseService<SaleorgModel> {}
