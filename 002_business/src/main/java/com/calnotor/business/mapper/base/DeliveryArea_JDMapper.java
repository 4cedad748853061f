/*
 * MyBatis-Plus mapper giving generic CRUD on DeliveryArea_JD records, with no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.DeliveryArea_JD;

public interface DeliveryArea_JDMapper extends BaseMapper<DeliveryArea_JD> {

}
