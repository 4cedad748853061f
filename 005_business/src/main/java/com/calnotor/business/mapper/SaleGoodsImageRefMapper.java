/*
 * MyBatis-Plus mapper for SaleGoodsImageRefModel, offering only the inherited BaseMapper
 * operations.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.SaleGoodsImageRefModel;

public interface SaleGoodsImageRefMapper extends BaseMapper<SaleGoodsImageRefModel> {
}
