/*
 * MyBatis-Plus mapper with generic CRUD on Syjmainextinfo records and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Syjmainextinfo;

public interface SyjmainextinfoMapper extends BaseMapper<Syjmainextinfo> {

}
