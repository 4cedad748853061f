/*
 * MyBatis-Plus mapper with generic CRUD on Poscallinfo records and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Poscallinfo;

public interface PoscallinfoMapper extends BaseMapper<Poscallinfo> {

}
