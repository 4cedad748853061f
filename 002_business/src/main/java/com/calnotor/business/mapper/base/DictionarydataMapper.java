/*
 * MyBatis-Plus mapper with generic CRUD on Dictionarydata records and no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Dictionarydata;

public interface DictionarydataMapper extends BaseMapper<Dictionarydata> {

}
