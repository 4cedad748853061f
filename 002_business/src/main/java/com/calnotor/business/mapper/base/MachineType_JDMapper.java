/*
 * MyBatis-Plus mapper with generic CRUD on MachineType_JD records and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.MachineType_JD;

public interface MachineType_JDMapper extends BaseMapper<MachineType_JD> {

}
