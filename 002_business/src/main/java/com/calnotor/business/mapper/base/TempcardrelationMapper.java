/*
 * MyBatis-Plus mapper for Tempcardrelation rows that adds one custom update to the inherited CRUD.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Tempcardrelation;

public interface TempcardrelationMapper extends BaseMapper<Tempcardrelation>{

	boolean updateBycardno(Tempcardrelation t);

}
