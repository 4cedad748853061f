/*
 * MyBatis-Plus mapper giving Salegoods the inherited BaseMapper CRUD operations only.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Salegoods;

public interface SalegoodsMapper extends BaseMapper<Salegoods> {
}
