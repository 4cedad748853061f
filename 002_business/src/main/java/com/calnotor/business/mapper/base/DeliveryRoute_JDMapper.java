/*
 * MyBatis-Plus mapper giving generic CRUD on DeliveryRoute_JD records, with no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.DeliveryRoute_JD;

public interface DeliveryRoute_JDMapper extends BaseMapper<DeliveryRoute_JD> {

}
