/*
 * MyBatis-Plus mapper giving generic CRUD on Configdictionarydata records, with no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Configdictionarydata;

public interface ConfigdictionarydataMapper extends BaseMapper<Configdictionarydata> {

}
