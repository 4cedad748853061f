/*
 * MyBatis-Plus mapper giving generic CRUD on DeliveryMethod_JD records, with no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.DeliveryMethod_JD;

public interface DeliveryMethod_JDMapper extends BaseMapper<DeliveryMethod_JD> {

}
