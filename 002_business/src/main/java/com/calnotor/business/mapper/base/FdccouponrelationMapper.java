/*
 * MyBatis-Plus mapper giving generic CRUD on Fdccouponrelation records, with no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Fdccouponrelation;

public interface FdccouponrelationMapper extends BaseMapper<Fdccouponrelation> {

}
