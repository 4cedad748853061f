package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.SaleorgrefModel;

/**
 * SaleorgrefMapper接口
 */
public interface SaleorgrefMapper extends BaseMapper<SaleorgrefModel> {

}
