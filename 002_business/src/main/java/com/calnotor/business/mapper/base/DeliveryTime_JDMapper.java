/*
 * MyBatis-Plus mapper giving generic CRUD on DeliveryTime_JD records, with no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.DeliveryTime_JD;

public interface DeliveryTime_JDMapper extends BaseMapper<DeliveryTime_JD> {

}
