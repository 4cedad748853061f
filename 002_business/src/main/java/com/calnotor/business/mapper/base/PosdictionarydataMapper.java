/*
 * MyBatis-Plus mapper giving generic CRUD on Posdictionarydata records, with no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Posdictionarydata;

public interface PosdictionarydataMapper extends BaseMapper<Posdictionarydata> {

}
