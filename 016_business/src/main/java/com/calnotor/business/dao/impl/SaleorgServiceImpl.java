package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SaleorgService;
import com.calnotor.business.mapper.base.SaleorgMapper;
import com.calnotor.business.model.SaleorgModel;

/**
 * <p>
 * 销售机构服务实现类
 * </p>
 *
 */
public class SaleorgServiceImpl extends FunctionBaseServiceImpl<SaleorgMapper, SaleorgModel> implements SaleorgService {

}
