/*
 * MyBatis-Plus mapper exposing only the inherited generic CRUD operations for SaleorgModel.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.SaleorgModel;

public interface SaleorgMapper extends BaseMapper<SaleorgModel> {
}
