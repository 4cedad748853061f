/*
 * MyBatis-Plus mapper giving generic CRUD on InstallationArea_JD records, with no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.InstallationArea_JD;

public interface InstallationArea_JDMapper extends BaseMapper<InstallationArea_JD> {

}
