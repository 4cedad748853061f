/*
 * MyBatis-Plus mapper giving Dictionarydata the inherited BaseMapper CRUD operations only.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Dictionarydata;

public interface DictionarydataMapper extends BaseMapper<Dictionarydata> {

}
