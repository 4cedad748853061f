/*
 * MyBatis-Plus mapper with generic CRUD on Salegoods records and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Salegoods;

public interface SalegoodsMapper extends BaseMapper<Salegoods> {

}
