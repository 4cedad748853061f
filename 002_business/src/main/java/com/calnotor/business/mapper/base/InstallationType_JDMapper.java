/*
 * MyBatis-Plus mapper giving generic CRUD on InstallationType_JD records, with no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.InstallationType_JD;

public interface InstallationType_JDMapper extends BaseMapper<InstallationType_JD> {

}
